/*
 * Full-screen pager that shows a list of image URLs and closes when tapped. onCreate inflates the
 * layout, hides the action bar, binds the HackyViewPager, then reads the "urllist" extra and
 * builds the adapter through initViews; without extras no adapter is ever set. The screen closes
 * either on a click on the pager itself or when onEventMainThread receives a non-null
 * ImageBrowserViewItemOnClickEvent. The lifecycle overrides only call through to the superclass.
 */
package com.galdetor.mobile.worker.app.imagebrowser;

import android.os.Bundle;
import android.view.View;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.photoview.HackyViewPager;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.imagebrowser.event.ImageBrowserViewItemOnClickEvent;

import java.util.ArrayList;

/**
 * 图片浏览页面
 */
public class ImageBrowserBaseActivity extends BaseActionBarActivity {
	public static final String TAG = ImageBrowserBaseActivity.class
			.getSimpleName(); //打印LOG
	private static final String ISLOCKED_ARG = "isLocked";

	public static final String IMAGE_URL = "imageUrl"; // 图片地址
	public static final String POSITION = "position"; // 列表位置

	private HackyViewPager fragment_image_browser_hvp; // 图片浏览控件(进行滑动处理)
	private ArrayList<String> mImageURLList; // 图片浏览的网络路径
	private ImageBrowserAdapter imagePagerAdapter; // 图片浏览控件(适配器)
	/**
	 * Index of the page shown first; onCreate sets it to 0.
	 */
	private int mPos;

	@Override
	protected void findViews() {
		this.fragment_image_browser_hvp = (HackyViewPager) findViewById(R.id.fragment_image_browser_hvp); // 图片浏览组件

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		//解决无标题
		getSupportActionBar().hide();
		findViews();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The list arrives as a Serializable under "urllist", not under IMAGE_URL; the
			// unchecked cast expects an ArrayList of String, and a missing key leaves the list
			// null, which is then passed to the adapter.
			mImageURLList = (ArrayList<String>) extras.getSerializable("urllist"); //网络路径
			// The pager therefore always opens on the first image.
			mPos = 0;
			Mlog.log(TAG, "ImageBrowserFragment-mImageUrl:" + mImageURLList + " mPos = " + mPos);
			initViews(savedInstanceState);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void initViews(Bundle savedInstanceState) {

		// This needs findViews to have bound the pager and mImageURLList to be set, which is why
		// onCreate calls it last and only when extras exist.
		imagePagerAdapter = new ImageBrowserAdapter(this, mImageURLList);
		fragment_image_browser_hvp.setAdapter(imagePagerAdapter);
		fragment_image_browser_hvp.setCurrentItem(mPos);

		fragment_image_browser_hvp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Mlog.log("ImageBrowserFragment-大屏状态点击了图片-");
			}
		});
	}

	/**
	 * Closes the screen when an ImageBrowserViewItemOnClickEvent arrives, so a tap on an image
	 * inside the adapter's pages ends browsing too; a null event is ignored.
	 */
	public void onEventMainThread(ImageBrowserViewItemOnClickEvent event) {
		Mlog.log("ImageBrowserActivity-onEventMainThread-用户单击了图片-event=" + event);
		if (event != null) {
			finish();
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
