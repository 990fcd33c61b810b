// Stand-in for the maker's library com.galdetor.mobile.am: tab headers over a TabViewPager (titles as an array).
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class TabSlideContainer extends TabContainer {

    public interface OnTabSwitchPageChangeListener {
        void onPageChanged(int position);
    }

    private OnTabSwitchPageChangeListener listener;

    public TabSlideContainer(Context context) {
        this(context, null);
    }

    public TabSlideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSwitchPageChangeListener(OnTabSwitchPageChangeListener listener) {
        this.listener = listener;
    }

    public void setupViews(TabViewPager pager, List<View> views, String[] titles) {
        setup(pager, views, Arrays.asList(titles));
    }

    @Override
    protected void pageChanged(int position) {
        if (listener != null) {
            listener.onPageChanged(position);
        }
    }
}
