/*
 * Shows three coloured pages in a ViewPager, each labelled with its number, and reveals the enter
 * button only on the last page. onCreate hides the action bar, then runs findViews before
 * initViews, because initViews uses the pager and button that findViews looks up. Each page change
 * reaches onPageSelected, which sets the button's visibility. A tap on the button records the
 * version and hands over to the login screen.
 */
package com.galdetor.mobile.worker.app.guidepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.core.utils.PackageUtils;
import com.galdetor.mobile.am.core.utils.PreferencesUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.LoginActivity;

/**
 * Guide pages shown once per version (WelcomeActivity compares the stored "isGuidePage" value with
 * the version name). The button on the last page stores the version name and opens the login.
 */
public class GuidePageActivity extends BaseActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Gives the page count and each page's background colour. Its length also decides which page
     * is last, so adding a colour adds a page and moves the button onto it.
     */
    private static final int[] PAGE_COLORS = {android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark, android.R.color.holo_orange_dark};

    private ViewPager guide_page_pager;
    private View guide_page_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_guide_page);
        findViews();
        initViews(savedInstanceState);
    }

    @Override
    protected void findViews() {
        guide_page_pager = (ViewPager) findViewById(R.id.guide_page_pager);
        guide_page_enter = findViewById(R.id.guide_page_enter);
        guide_page_enter.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        guide_page_pager.setAdapter(new GuidePagerAdapter());
        guide_page_pager.setOnPageChangeListener(this);
        // Called by hand because the pager does not report the first page as selected. With three
        // colours, position 0 is not the last index 2, so the button starts hidden.
        onPageSelected(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_page_enter) {
            // WelcomeActivity skips the guide while this key holds the current version name.
            PreferencesUtils.putString(this, "isGuidePage", PackageUtils.getAppVersionName(this));
            startActivity(new Intent(this, LoginActivity.class));
            // Removes the guide from the back stack, so Back from the login screen does not return
            // here.
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The button belongs to the last page only.
        guide_page_enter.setVisibility(position == PAGE_COLORS.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_COLORS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key object, since instantiateItem returns the TextView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(GuidePageActivity.this);
            page.setGravity(Gravity.CENTER);
            page.setTextColor(getResources().getColor(R.color.app_white_color));
            page.setBackgroundColor(getResources().getColor(PAGE_COLORS[position]));
            // The label is 1-based: position 0 of three colours gives "1/3".
            page.setText((position + 1) + "/" + PAGE_COLORS.length);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The pager passes back the object that instantiateItem returned, which is the page
            // view, so this cast holds.
            container.removeView((View) object);
        }
    }
}
