/*
 * Screen for changing a name: onCreate sets its layout, and the title bar is built when the
 * options menu is created. The bar is a custom view with a back button, a title and a right-hand
 * "提交" label. Only taps on the back button are handled, and they close the screen. findViews and
 * initViews are left empty, so no field of the form is read here. The lifecycle overrides only
 * call up to the superclass.
 */
package com.galdetor.mobile.worker.app.usercenter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.worker.app.R;

/**
 * 修改姓名界面
 *
 */
public class NameModifyActivity extends BaseActionBarActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_modify);
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this activity as its listener, so the switch handles that one
		// id and ignores every other view.
		switch (v.getId()) {
		case R.id.actionbar_home_tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom bar is set up here rather than in onCreate, and it is built again each time
		// the menu is created.
		homepageActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 标题栏
	 */
	private void homepageActionBar() {
		ActionBar bar = getSupportActionBar();
		// Zero elevation removes the shadow under the bar.
		bar.setElevation(0);
		bar.setDisplayShowHomeEnabled(true);
		LayoutInflater mInflater = LayoutInflater.from(this);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT);
		View v = mInflater.inflate(R.layout.actionbar_home, null);
		TextView actionbar_tv_title = (TextView) v
				.findViewById(R.id.actionbar_home_tv_title);
		TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
		actionbar_tv_title.setVisibility(View.VISIBLE);
		// The right-hand label is made visible but gets no click listener, so tapping it does
		// nothing in this class.
		actionbar_tv_right.setVisibility(View.VISIBLE);
		View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
		actionbar_home_tv_back.setVisibility(View.VISIBLE);
		actionbar_home_tv_back.setOnClickListener(this);
		actionbar_tv_right.setText("提交");
		actionbar_tv_title.setText("修改姓名");
		bar.setCustomView(v, layout);
		bar.setDisplayShowCustomEnabled(true);
		// The custom view's parent is cast to Toolbar so that its start and end insets can be set
		// to zero, letting the custom bar fill the full width.
		Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
		toolbar.setContentInsetsAbsolute(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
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
