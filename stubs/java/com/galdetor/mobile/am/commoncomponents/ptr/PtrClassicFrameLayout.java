// Stand-in for the maker's library com.galdetor.mobile.am: PtrFrameLayout with a spinning progress header.
package com.galdetor.mobile.am.commoncomponents.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar header = new ProgressBar(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        setHeaderView(header);
    }

    /** This header shows no last-update time, so the object keying it is not used. */
    public void setLastUpdateTimeRelateObject(Object object) {
    }
}
