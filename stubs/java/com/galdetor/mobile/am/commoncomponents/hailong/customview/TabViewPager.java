// Stand-in for the maker's library com.galdetor.mobile.am: the ViewPager under the tab containers.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
