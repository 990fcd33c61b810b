/*
 * Hosts the worker app's main screen, which shows three pages held in mTabViews inside a
 * WorkerViewPager and switches between them with three bottom tab views. A tab click sets the
 * action-bar title, shows or hides the edit and share icons, marks the tab as selected and moves
 * the pager. The custom action bar is built only in onCreateOptionsMenu, so its fields stay null
 * until then. onPause stores the current page in currentPage, and onResume clicks the matching tab
 * again. Sharing captures the window on the main thread, writes a JPEG to external storage in the
 * background, then opens a share chooser.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.WorkerViewPager;
import com.galdetor.mobile.worker.app.homepage.pageview.HomeBasePage;
import com.galdetor.mobile.worker.app.homepage.pageview.UserCenterPage;
import com.galdetor.mobile.worker.app.homepage.request.ForcedToUpdateRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class WorkerHomeActivity extends BaseActionBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Used as the log tag in savePic.
	 */
	public static final String TAG = WorkerHomeActivity.class.getSimpleName();

	/**
	 * Order matters: index 0 is the bidding page, 1 the task page, 2 the user-center page.
	 * onClick, changeTabColor and currentPage all use these indices, and the edit action casts the
	 * last entry to UserCenterPage.
	 */
	private List<HomeBasePage> mTabViews = new ArrayList<HomeBasePage>();
	private View tab_bidding; //工匠宝
	private View tab_task; //已抢任务
	private View tab_user_center; //个人中心
	private TextView actionbar_tv_title;//头部标题
	/**
	 * Set only in homepageActionBar, so it is null until the options menu has been created.
	 */
	private View actionbar_home_usercenter_container_mode;  //头部分享两个图标
	private View actionbar_home_usercenter_container_share;  

	private WorkerViewPager mViewPager;
	private ViewPagerAdapter mAdapter; 
	/**
	 * Starts at 0, so the first back press always shows the toast, because the current time minus
	 * 0 is far above 2000.
	 */
	private long firstBackPressTime = 0;

	/**
	 * Reassigned before each save and later read by shareCard, including from the background task.
	 */
	private String photoUri = Environment.getExternalStorageDirectory().toString() + "/示例公司/个人中心/picture.jpg";
	/**
	 * Page index kept across pause and resume; it is not written to any saved-state bundle.
	 */
	int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_home);
		// Called before findViews; its result is not used here.
		ForcedToUpdateRequest.forcedUpdateRequest(this);  //是否强制更新
		findViews();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is always consumed. Example: a press at 10000 ms shows the toast and stores 10000.
		// A press at 11500 gives 1500, which is not above 2000, so the home screen is launched
		// instead of finishing this activity. A press at 13000 would show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstBackPressTime > 2000) { // 如果和上次点击的时间间隔超过2秒则不退出
				showToast("再按一次退出程序");
				firstBackPressTime = secondTime; // 更新firstBackPressTime
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void findViews() {
		tab_bidding = findViewById(R.id.tab_bidding);
		tab_task = findViewById(R.id.tab_task);
		tab_user_center = findViewById(R.id.tab_user_center);

		tab_bidding.setOnClickListener(this);
		tab_task.setOnClickListener(this);
		tab_user_center.setOnClickListener(this);

		// Inflated with no parent so the adapter can attach them later; each layout root must be a
		// HomeBasePage or the cast fails.
		mTabViews.add((HomeBasePage) getLayoutInflater().inflate(R.layout.bidding_page, null));//抢标页面
		mTabViews.add((HomeBasePage) getLayoutInflater().inflate(R.layout.task_page, null));//已抢任务
		mTabViews.add((HomeBasePage) getLayoutInflater().inflate(R.layout.userperson_page, null));//个人中心
		mViewPager = (WorkerViewPager) findViewById(R.id.home_pager);
		mViewPager.setScanScroll(false);

		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		mViewPager.setCurrentItem(position);
		// Asks the newly selected page to reload its data, passing false.
		mTabViews.get(position).requestData(false);
	}
	

	@Override
	protected void initViews(Bundle savedInstanceState) {}


	@Override
	public void onClick(View v) {
		 // Before the action bar exists, the title and icon updates are skipped, but the tab state
		 // and pager still change.
		 switch (v.getId()) {
		case R.id.actionbar_home_usercenter_container_mode://编辑按钮
			Intent intetn = new Intent(WorkerHomeActivity.this,WorkerUserInfoEditActivity.class);
			// Passes the user-center page's costArray to the edit screen under the key
			// "costArray".
			intetn.putExtra("costArray",((UserCenterPage) mTabViews.get(mTabViews.size() - 1)).costArray);  //编辑costArray
			startActivity(intetn);
			break;
		case R.id.actionbar_home_usercenter_container_share://分享
			// doInBackground does not read the passed string.
			new ShareImageTask().execute("");
			break;
		case R.id.tab_bidding://工匠宝
			if (actionbar_tv_title != null) {
				actionbar_tv_title.setText("工匠宝");
				actionbar_home_usercenter_container_share.setVisibility(View.GONE);
				actionbar_home_usercenter_container_mode.setVisibility(View.GONE);
			}
			changeTabColor(0);  //切换工匠宝颜色
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tab_task: //已抢任务
			if (actionbar_tv_title != null) {
				actionbar_tv_title.setText("已抢任务");
				actionbar_home_usercenter_container_share.setVisibility(View.GONE);
				actionbar_home_usercenter_container_mode.setVisibility(View.GONE);
			}
			changeTabColor(1); 
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tab_user_center: //个人中心
			if (actionbar_tv_title != null) {
				actionbar_tv_title.setText("个人中心");
				actionbar_home_usercenter_container_share.setVisibility(View.VISIBLE);
				actionbar_home_usercenter_container_mode.setVisibility(View.VISIBLE);
			}
			changeTabColor(2);  
			mViewPager.setCurrentItem(2);
			break;
		}
	}
	
	
	
	/**
	 * Serves the three pre-inflated views instead of creating new ones. isViewFromObject can
	 * compare identity because instantiateItem returns the view itself.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mTabViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((WorkerViewPager) container).removeView(mTabViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mTabViews.get(position);
			// Adds the view only when it has no parent, since a view can belong to only one parent
			// at a time.
			if (view != null && view.getParent() == null) {
				((WorkerViewPager) container).addView(view, 0);
			}
			return view;
		}
	}
	
	
	/**
	 * onPreExecute captures the screen on the UI thread, doInBackground writes the file, and
	 * onPostExecute opens the share chooser.
	 */
	private class ShareImageTask extends AsyncTask<String, Void, Boolean> {  //自己个人中心分享截图

		private Bitmap shot;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The screen is captured here, on the main thread; only the file is written in the background.
			shot = takeScreenShot();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Written on the background thread and read in onPostExecute after the task finishes.
			photoUri = Environment.getExternalStorageDirectory().toString() + "/示例公司/个人中心/picture.jpg";
			return savePic(shot, photoUri);
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// A missing capture was already reported by takeScreenShot.
			if (saved) {
				shareCard(photoUri);
			} else if (shot != null) {
				// Shown only when a bitmap existed but could not be saved, so a failed capture
				// does not produce a second toast.
				showToast("分享失败");
			}
		}
	}
	
	 

	/**
	 * 截取当前窗口，去掉状态栏部分
	 */
	private Bitmap takeScreenShot() {
		// The decor view includes the status bar, which is cropped off below.
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();

		Bitmap bitmap = null;
		if (drawingCache == null) {
			showToast("分享失败");
		} else {
			Rect ret = new Rect();
			WorkerHomeActivity.this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(ret);
			// Example: if the visible frame's top is 75 on a 1080×1920 display, the result is
			// 1080×1845, copied from y = 75 downward.
			int statusBarHeight = ret.top;
			int width = getWindowManager().getDefaultDisplay().getWidth();
			bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight,
					width, getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
			view.destroyDrawingCache(); // 释放资源
		}
		return bitmap;
	}

	/**
	 * Writes the picture as JPEG, as its name and the shared type say; true only when the file was written.
	 */
	private boolean savePic(Bitmap b, String strFileName) {
		// Stays false for a null bitmap; callers then check the bitmap themselves to tell a
		// capture failure from a save failure.
		boolean saved = false;
		if (b != null) {
			FileOutputStream fos = null;
			try {
				// Creates any missing folders. If this fails, opening the stream throws
				// FileNotFoundException and the method returns false.
				new File(strFileName).getParentFile().mkdirs();
				fos = new FileOutputStream(strFileName);
				if (null != fos) {
					// The result is compress's own success flag, at quality 90.
					saved = b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				Log.d(TAG, "Exception:" + "FileNotFoundException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "IOException:" + "IOException");
				e.printStackTrace();
				saved = false;
				try {
					fos.close();
				} catch (IOException closing) {
				}
			}
		}
		return saved;
	}

	/**
	 * 截屏
	 */
	public void shoot() {
		// Does the same work as ShareImageTask, but all of it on the calling thread.
		photoUri = Environment.getExternalStorageDirectory().toString() + "/示例公司/个人中心/picture.jpg";
		Bitmap shot = takeScreenShot();
		if (savePic(shot, photoUri)) {
			shareCard(photoUri);
		} else if (shot != null) {
			showToast("分享失败");
		}
	}


	public void shareCard(String photoURI) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Points the share intent at the saved file through a file Uri.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoURI)));
		shareIntent.setType("image/jpeg");
		startActivity(Intent.createChooser(shareIntent, "分享至"));
	}
	
	
	private void changeTabColor(int position) {
		 // Any other position leaves the tab selection unchanged.
		 switch (position) {
		case 0:
			tab_bidding.setSelected(true);
			tab_task.setSelected(false);
			tab_user_center.setSelected(false);
			break;
		case 1:
			tab_bidding.setSelected(false);
			tab_task.setSelected(true);
			tab_user_center.setSelected(false);
			break;
		case 2:
			tab_bidding.setSelected(false);
			tab_task.setSelected(false);
			tab_user_center.setSelected(true);
			break;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is where the custom action bar and its title and icon fields are first created.
		homepageActionBar();   //设置自定义actionbar
		return super.onCreateOptionsMenu(menu);
	}

	private void homepageActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Elevation 0 removes the shadow below the bar.
		actionBar.setElevation(0);   //去掉阴影
		actionBar.setDisplayShowHomeEnabled(true);
		LayoutInflater mInflater = LayoutInflater.from(this);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		View v = mInflater.inflate(R.layout.actionbar_home, null);
		actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
		actionbar_home_usercenter_container_mode = v.findViewById(R.id.actionbar_home_usercenter_container_mode);
		actionbar_home_usercenter_container_share = v.findViewById(R.id.actionbar_home_usercenter_container_share);
		actionbar_tv_title.setVisibility(View.VISIBLE);
		actionbar_tv_title.setText("工匠宝");
		actionbar_home_usercenter_container_mode.setOnClickListener(this);
		actionbar_home_usercenter_container_share.setOnClickListener(this);
		actionBar.setCustomView(v, layout);
		actionBar.setDisplayShowCustomEnabled(true);
		// Assumes the custom view's parent is a Toolbar; zero insets let the custom view fill the
		// full width.
		Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// performClick runs onClick, so the title, icons, tab state and pager all update together;
		// a value outside 0–2 clicks nothing.
		if (currentPage == 0) {
			tab_bidding.performClick();
		} else if (currentPage == 1) {
			tab_task.performClick();
		}else if (currentPage == 2) {
			tab_user_center.performClick();
		}
		// Reloads the shown page on every resume; mTabViews.get throws if currentPage is out of
		// range.
		mTabViews.get(currentPage).requestData(false);  //每个当前需要展示页面展示
		mViewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Saves the visible page for the next onResume.
		currentPage = mViewPager.getCurrentItem();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
