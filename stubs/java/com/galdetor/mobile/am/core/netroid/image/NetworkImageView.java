// Stand-in for the maker's library com.galdetor.mobile.am: an ImageView that NetroidManager.displayImage fills from a URL.
package com.galdetor.mobile.am.core.netroid.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
