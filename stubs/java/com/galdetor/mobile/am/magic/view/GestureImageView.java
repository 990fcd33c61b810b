// Stand-in for the maker's library com.galdetor.mobile.am: an ImageView; the app uses only its tap-up callback type.
package com.galdetor.mobile.am.magic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    public interface TapupListaner {
        void onTapUp();
    }

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
