// Stand-in for the maker's library com.galdetor.mobile.am: tab headers over a TabViewPager (titles as a list).
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class TabSwitchContainer extends TabContainer {

    public interface OnTabSwitchPageChangeListener {
        void onPageChanged(int position);
    }

    private OnTabSwitchPageChangeListener listener;

    public TabSwitchContainer(Context context) {
        this(context, null);
    }

    public TabSwitchContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSwitchPageChangeListener(OnTabSwitchPageChangeListener listener) {
        this.listener = listener;
    }

    public void setupViews(TabViewPager pager, List<View> views, List<String> titles) {
        setup(pager, views, titles);
    }

    @Override
    protected void pageChanged(int position) {
        if (listener != null) {
            listener.onPageChanged(position);
        }
    }
}
