/*
 * Splash screen that shows the app version and, after a two-second delay, opens the next screen
 * and closes itself. onCreate picks the target. If the version name saved under the isGuidePage
 * preference matches the running version, a logged-in user whose profile flag is "2" goes to the
 * home screen and every other user goes to login. Otherwise the guide page opens. The choice is
 * posted as a delayed message to JumpHandler, which starts the target and finishes this activity;
 * onDestroy drops any message still waiting.
 */
package com.galdetor.mobile.worker.app.welcomepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseFragmentActivity;
import com.galdetor.mobile.am.core.utils.PackageUtils;
import com.galdetor.mobile.am.core.utils.PreferencesUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.guidepage.GuidePageActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.RegisterActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.UserRegisterFaceActivity;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseFragmentActivity {

	private static final String TAG = WelcomeActivity.class.getSimpleName();
	private TextView versionText;
	private String versionString;
	/**
	 * Built with the activity, so it posts to the looper of the thread that constructs the
	 * activity. As an inner class it calls JumpTargetActivity and finish on this instance.
	 */
	private JumpHandler jpHandler = new JumpHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViews();
		// Must run before the check below, because initViews fills versionString and calling
		// equals on a null value would throw.
		initViews(savedInstanceState);
		String isGuide = PreferencesUtils.getString(this, "isGuidePage");
		// A stored value that differs from the running version, or no stored value at all, sends
		// the user to the guide page; for example, stored "1.0" with running "1.1".
		if (versionString.equals(isGuide)) {
			boolean isEnterLogin = false;
			UserLoginService loginService = UserLoginService.getInstance(this);
			if (loginService.isLoginUser()) {
				// 判断登陆用户的完善资料信息
				String flag = loginService.getUserInfo().getIsFlag();
				// Flags "0", "1" and any unknown value all end at login; only "2" reaches the home
				// screen.
				if ("0".equals(flag) || "1".equals(flag)) {
					jpHandler.sendEmptyMessageDelayed(jpHandler.JUMP_LOGIN, jpHandler.TimeOut);
				} else if ("2".equals(flag)) {
					// 直接进入主页
					jpHandler.sendEmptyMessageDelayed(jpHandler.JUMP_FRAME, jpHandler.TimeOut);
				} else {
					isEnterLogin = true;
				}
			} else {
				isEnterLogin = true;
			}
			if (isEnterLogin) {
				jpHandler.sendEmptyMessageDelayed(jpHandler.JUMP_LOGIN, jpHandler.TimeOut);
			}
		} else {
			jpHandler.sendEmptyMessageDelayed(jpHandler.JUMP_GUIDEPAGE, jpHandler.TimeOut);
		}
	}

	@Override
	protected void onDestroy() {
		// Left before the delay ended: the pending jump must not open a screen.
		jpHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Start and end are both keyed by the class name, so each page start here is matched by
		// the end sent in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		super.onPause();
	}

	/** 跳转目标页面 */
	private void JumpTargetActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void findViews() {
		versionText = (TextView) findViewById(R.id.welcome_version_tx);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		versionString = PackageUtils.getAppVersionName(this);
		versionText.setText("Version:" + versionString);
		
	}

	private class JumpHandler extends Handler {
		private static final int JUMP_GUIDEPAGE = 1;
		private static final int JUMP_COMPLETEINFO = 5;
		private static final int JUMP_FRAME = 2;
		private static final int JUMP_CITY = 3;
		private static final int JUMP_REGISTER = 4;
		private static final int JUMP_LOGIN = 6;
		private static final int TimeOut = 2000;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JUMP_CITY:
				break;
			case JUMP_COMPLETEINFO:
				JumpTargetActivity(UserRegisterFaceActivity.class);
				break;
			case JUMP_REGISTER:
				JumpTargetActivity(RegisterActivity.class);
				break;
			case JUMP_GUIDEPAGE:
				JumpTargetActivity(GuidePageActivity.class);
				break;
			case JUMP_FRAME:
				JumpTargetActivity(WorkerHomeActivity.class);
				break;
			case JUMP_LOGIN:
				JumpTargetActivity(LoginActivity.class);
				break;
			default:
				break;
			}
			// Runs for every message, so JUMP_CITY or an unknown code still closes the welcome
			// screen without opening another.
			finish();
		}
	}
}
