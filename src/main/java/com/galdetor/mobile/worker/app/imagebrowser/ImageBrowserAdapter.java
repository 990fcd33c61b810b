/*
 * Builds one full-size NetworkImageView page per URL in the list and starts its load through
 * NetroidManager. A tap on a page calls the browser activity's onEventMainThread directly with
 * that page's position and URL. The list is held by reference, not copied, so changes made to it
 * must be followed by notifyDataSetChanged.
 */
package com.galdetor.mobile.worker.app.imagebrowser;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.imagebrowser.event.ImageBrowserViewItemOnClickEvent;

import java.util.ArrayList;

/**
 * One page per picture URL; tapping a picture hands an ImageBrowserViewItemOnClickEvent to the
 * browser's onEventMainThread.
 */
public class ImageBrowserAdapter extends PagerAdapter {
    private final ImageBrowserBaseActivity activity;
    private final ArrayList<String> urls;

    public ImageBrowserAdapter(ImageBrowserBaseActivity activity, ArrayList<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        NetworkImageView imageView = new NetworkImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NetroidManager.displayImage(urls.get(position), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onEventMainThread(new ImageBrowserViewItemOnClickEvent(position, urls.get(position)));
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it is removed from the
        // container directly.
        container.removeView((View) object);
    }
}
