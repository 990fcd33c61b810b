/*
 * Login screen. It reads a phone number and password and sends the MD5 of the password through
 * UserLoginService. On a non-null response it stores the returned user and queues an XGRequest
 * with the member id and HmdAgentApplication.xgToken. It then routes by the stored flag to face
 * registration, pending verification or the worker home screen, and finishes. A loading dialog
 * covers the request and is dismissed in both onSuccess and onFinish. Links open RegisterActivity,
 * ForgetPinActivity or, without logging in, WorkerHomeActivity. When the screen is launched with
 * the logout extra, back must be pressed twice within two seconds, and the second press sends the
 * user to the device home screen.
 */
package com.galdetor.mobile.worker.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentTextView;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.application.XGRequest;
import com.galdetor.mobile.worker.app.homepage.VerifyRequestActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

public class LoginActivity extends
		BaseActionBarActivity {

	private Activity mInstance = this;

	private TextView activity_login_forget;
	private EditText activity_login_et_name;
	private EditText activity_login_et_pwd;
	private Button activity_login_btn_logon;
	private View activity_login_register;
	private View loginInputContainer;
	private AgentTextView textView;
	/**
	 * Read once from the launching intent and false when absent. Only when it is true does
	 * onKeyDown intercept the back key.
	 */
	private boolean logout;
	private String userName = null;
	private String userPwd = null;
	private View login_cloud_1;
	private View login_cloud_2;
	private View login_cloud_3;
	private View login_cloud_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		logout = getIntent().getBooleanExtra("logout", false);
		findViews();
		initViews(savedInstanceState);
	}

	@Override
	protected void findViews() {
		activity_login_register = findViewById(R.id.activity_login_register);
		loginInputContainer = findViewById(R.id.activity_login_input_container);
		activity_login_et_name = (EditText) findViewById(R.id.activity_login_et_name);
		activity_login_et_pwd = (EditText) findViewById(R.id.activity_login_et_pwd);
		 activity_login_btn_logon = (Button)
		 findViewById(R.id.activity_login_btn_logon);
		activity_login_forget = (TextView) findViewById(R.id.activity_login_forget);
		activity_login_free = (TextView) findViewById(R.id.activity_login_free);
		// Opens the home screen without logging in and without finishing this activity, so
		// pressing back returns here.
		activity_login_free.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,WorkerHomeActivity.class));
				
			}
		});
		UserLoginService loginService = UserLoginService.getInstance(this);
		// Prefills the phone field with the saved login name when a user is stored, for example
		// after a password reset.
		if (loginService.isLoginUser()) {
			activity_login_et_name.setText(loginService.getUserInfo().getLoginName());
		}
		login_cloud_1 = findViewById(R.id.login_cloud_1);
		login_cloud_2 = findViewById(R.id.login_cloud_2);
		login_cloud_3 = findViewById(R.id.login_cloud_3);
		login_cloud_4 = findViewById(R.id.login_cloud_4);
	}
	private TextView activity_login_free;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		uploadImageDialog = FrameUtils.createLoadingDialog(this, "登录中...");
		activity_login_btn_logon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		activity_login_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		});
		activity_login_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgetPinActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the four cloud loops each time the screen returns, the same way as on the
		// password reset screen.
		startTransAnimation(login_cloud_1, 10500);
		startTransAnimation(login_cloud_2, 10000);
		startTransAnimation(login_cloud_3, 9500);
		startTransAnimation(login_cloud_4, 9000);
	}

	/**
	 * Slides the view until its right edge meets the screen's right edge, then chains the endless
	 * pass in startInitialTransAnimation with the same duration.
	 */
	private TranslateAnimation startTransAnimation(final View view, final int duration) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		TranslateAnimation mShowAnimation = new TranslateAnimation(0.0f,
				screenWidth - view.getRight(), 0.0f, 0.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setInterpolator(new AnticipateInterpolator());
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startInitialTransAnimation(view, duration);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(mShowAnimation);
		return mShowAnimation;
	}

	/**
	 * Time of the last back press that showed the exit hint. Its value of 0 means the first press
	 * always counts as more than two seconds after it.
	 */
	private long firstBackPressTime = 0;

	/**
	 * While logout is set, back is always consumed and returns true; other keys and the non-logout
	 * case get the default handling. Example: presses at t and t+1500 ms send the home intent,
	 * while presses at t and t+2500 ms only show the hint again and reset the timer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (logout) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				long secondTime = System.currentTimeMillis();
				if (secondTime - firstBackPressTime > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
					showToast("再按一次退出程序");
					firstBackPressTime = secondTime; // 更新firstBackPressTime
				} else { // 两次按键小于2秒时，返回桌面
					// This activity is not finished; the launcher is simply brought to the front.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);

				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Endless pass from just off the left edge to past the right edge, with no listener and so no
	 * further chaining.
	 */
	private TranslateAnimation startInitialTransAnimation(View view, int duration) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		TranslateAnimation mShowAnimation = new TranslateAnimation(-view.getRight(),
				screenWidth, 0.0f, 0.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setInterpolator(new AnticipateInterpolator());
		mShowAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(mShowAnimation);
		return mShowAnimation;
	}

	private Dialog uploadImageDialog;

	private void login() {
		userName = activity_login_et_name.getText().toString();
		userPwd = activity_login_et_pwd.getText().toString();
		// The phone number is checked before the password, one toast at a time. The dialog and the
		// request happen only when both fields are filled.
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入手机号");
		} else if (StringUtils.isEmpty(userPwd)) {
			showToast("请输入密码");
		} else {
			// A new dialog is made for each attempt. The callbacks read the field, so they dismiss
			// whichever dialog was created last.
			uploadImageDialog = null;
			uploadImageDialog = FrameUtils.createLoadingDialog(LoginActivity.this,
					"登录中...");
			uploadImageDialog.show();
			UserLoginService
					.requestUserLogin(
							userName,
							DigestUtils.md5(userPwd),
							new ResponseListener<BaseResponseBean<UserLoginBean>>(
									LoginActivity.this) {
								@Override
								public void onSuccess(
										BaseResponseBean<UserLoginBean> response) {
									if (response != null) {
										UserLoginBean loginBean = response.getData();
										Mlog.log("用户登录请求返回值-UserLoginBean="
												+ loginBean);
										// The returned data is stored as the current user before
										// the screen routes anywhere.
										UserLoginService.getInstance(mInstance).setUserInfo(
												response.getData());
										// This must run before requestXG, because requestXG passes
										// the XGResponseListener field into the new request;
										// before this call the field is null.
										initXGListener();
										requestXG(loginBean.getMemberId(), "@!@1101",
												HmdAgentApplication.xgToken, "@!@1202");

										// The isShowing check stops a second dismiss if onFinish
										// also runs.
										if (uploadImageDialog.isShowing()) {
											uploadImageDialog.dismiss();
										}
										// (flag==2为账号通过验证 1为信息待验证 0为去认证)
										String flag = SharePrefUtils.getIsFlag();
										// Any other flag value, including null, opens no screen,
										// but finish() below still runs.
										if ("0".equals(flag)) {
											startActivity(new Intent(mInstance,
													UserRegisterFaceActivity.class));
										} else if ("1".equals(flag)) {
											startActivity(new Intent(mInstance,
													VerifyRequestActivity.class));
										} else if ("2".equals(flag)) {
											startActivity(new Intent(mInstance,
													WorkerHomeActivity.class));
										}
										finish();
									}
								}

								@Override
								public void onFinish() {
									super.onFinish();
									if (uploadImageDialog.isShowing()) {
										uploadImageDialog.dismiss();
									}
								}

								@Override
								public void onError(NetroidError error) {
									super.onError(error);
									showToast("登录失败");
								}
							});
		}
	}

	/**
	 * Kept in fields so that requestXG can build its request with the listener created by
	 * initXGListener.
	 */
	private XGRequest xgRequest;
	private ResponseListener XGResponseListener;

	/**
	 * Builds the request with setForceUpdate(true) and adds it to the shared NetroidManager queue.
	 * The result goes to XGResponseListener.
	 */
	protected void requestXG(String userId, String userRole, String token,
			String device) {
		xgRequest = new XGRequest(XGResponseListener, userId, userRole, token, device);
		xgRequest.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(xgRequest);
	}

	/**
	 * These callbacks add nothing to the base ResponseListener handling, and onSuccess ignores the
	 * response.
	 */
	protected void initXGListener() {
		XGResponseListener = new ResponseListener<BaseResponseBean<String>>(this) {

			@Override
			public void onSuccess(BaseResponseBean<String> response) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onError(NetroidError error) {
				super.onError(error);
			}
		};
	}

}
