// Stand-in for the maker's library com.galdetor.mobile.am: shared part of TabSlideContainer and TabSwitchContainer.
package com.galdetor.mobile.am.commoncomponents.hailong.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical LinearLayout whose child 0 is a horizontal strip of tab headers, one per title. A
 * tap on a header or a swipe of the pager selects that tab and page; every selection is reported
 * through pageChanged.
 */
abstract class TabContainer extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int NORMAL_COLOR = 0xFF616161;

    private final LinearLayout strip;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private ViewPager pager;
    private int selected = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != selected) {
                TabContainer.this.onPageSelected(position);
            }
        }
    };

    TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        strip = new LinearLayout(context);
        strip.setOrientation(HORIZONTAL);
        addView(strip, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Reports a selected page to the subclass's listener. */
    protected abstract void pageChanged(int position);

    /** Shows the views as the pager's pages and builds one tab header per title. */
    protected void setup(ViewPager viewPager, final List<View> views, List<String> titles) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = views.get(position);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(pageListener);
        strip.removeAllViews();
        tabs.clear();
        selected = -1;
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextColor(NORMAL_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPageSelected(position);
                }
            });
            strip.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
    }

    /** Selects the tab and page at position and reports it, even when it was already shown. */
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = i == position;
            tabs.get(i).setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            tabs.get(i).setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
            tabs.get(i).setSelected(on);
        }
        if (pager != null && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
        pageChanged(position);
    }
}
