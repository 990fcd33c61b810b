/*
 * Screen for resetting a forgotten password. The user enters a phone number and asks for an SMS
 * code, then enters the code and a new password and submits. Asking for a code disables the resend
 * link and restarts a countdown. The countdown's finish callback re-enables the link, so no second
 * request is sent until it ends. Submitting checks the fields and sends the code and the MD5 of
 * the new password through UserLoginService. On a non-null response it saves the name and password
 * as the stored user, opens LoginActivity and closes itself. Four cloud views drift across the
 * screen in a loop that restarts on every resume.
 */
package com.galdetor.mobile.worker.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TimerTextView;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.bean.ForgetPinBean;
import com.galdetor.mobile.worker.app.login.bean.RegisterMessageBean;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

public class ForgetPinActivity extends
		BaseActionBarActivity {
	private Activity mInstance = this;
	private EditText activity_register_et_name;
	private EditText activity_register_et_pwd;
	private Button activity_register_btn_ok;
	private EditText activity_register_et_confirm;
	private TextView activity_register_confirm_again;
	private TimerTextView activity_login_confirm_timer;
	private View loginInputContainer;
	private AgentTextView textView;
	/**
	 * Filled from the input fields when a code is requested or the form is submitted. The success
	 * callback reads userName and userPwd again, so they hold the values that were submitted.
	 */
	private String userName = null;
	private String vcode = null;
	private String userPwd = null;
	private View login_cloud_1;
	private View login_cloud_2;
	private View login_cloud_3;
	private View login_cloud_4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must be looked up before initViews runs, because initViews attaches the submit
		// listener to the button found in findViews.
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_forgetpin);
		findViews();
		initViews(savedInstanceState);
	}

	@Override
	protected void findViews() {
		loginInputContainer = findViewById(R.id.activity_register_input_container);
		activity_register_et_name = (EditText) findViewById(R.id.activity_register_et_name);
		activity_register_et_pwd = (EditText) findViewById(R.id.activity_register_et_pwd);
		activity_register_btn_ok = (Button) findViewById(R.id.activity_register_btn_ok);
		activity_register_et_confirm = (EditText) findViewById(R.id.activity_register_et_confirm);
		activity_register_confirm_again = (TextView) findViewById(R.id.activity_register_confirm_again);
		activity_login_confirm_timer = (TimerTextView) findViewById(R.id.activity_register_confirm_timer);
		activity_login_confirm_timer.setTimes(new long[] { 0, 10, 5, 60 });
		// When the countdown ends, the resend link becomes clickable again and returns to the
		// action bar text color, undoing what the click handler set.
		activity_login_confirm_timer
				.setFinish(new com.galdetor.mobile.am.commoncomponents.hailong.customview.TimerTextView.Finish() {

					@Override
					public void onFinish() {
						activity_register_confirm_again.setEnabled(true);
						activity_register_confirm_again.setTextColor(getResources()
								.getColor(R.color.actionbar_text_color));
					}
				});
		activity_register_confirm_again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled flag acts as a guard. The handler disables the link straight away,
				// so further taps during the countdown send no requests until onFinish re-enables
				// it.
				if (activity_register_confirm_again.isEnabled()) {
					activity_register_confirm_again.setText("重新获取");
					activity_register_confirm_again.setTextColor(getResources()
							.getColor(R.color.app_grey_light_color));
					activity_register_confirm_again.setEnabled(false);
					activity_login_confirm_timer.setVisibility(View.VISIBLE);
					activity_login_confirm_timer.setVisibility(View.VISIBLE);
					activity_login_confirm_timer.stopRun();
					activity_login_confirm_timer.beginRun();

					// The name field's current text is sent as is, even when empty; unlike
					// register(), this path does no emptiness check.
					userName = activity_register_et_name.getText().toString();
					UserLoginService.requestMessageConfirm(userName,
							new ResponseListener<BaseResponseBean<RegisterMessageBean>>(
									ForgetPinActivity.this) {
								@Override
								public void onSuccess(
										BaseResponseBean<RegisterMessageBean> response) {
									// The response is only logged and nothing else in it is used.
									if (response != null) {
										Mlog.log("短信验证码-RegisterMessageBean received");
									}
								}
							});
				}
			}
		});
		activity_register_btn_ok.setText("修改密码");
		login_cloud_1 = findViewById(R.id.login_cloud_1);
		login_cloud_2 = findViewById(R.id.login_cloud_2);
		login_cloud_3 = findViewById(R.id.login_cloud_3);
		login_cloud_4 = findViewById(R.id.login_cloud_4);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		activity_register_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. The durations step down by 500 ms so the four clouds drift out of
		// step with each other.
		startTransAnimation(login_cloud_1, 10500);
		startTransAnimation(login_cloud_2, 10000);
		startTransAnimation(login_cloud_3, 9500);
		startTransAnimation(login_cloud_4, 9000);
	}
	/**
	 * First leg of the cloud loop. It slides the view from where it was laid out until its right
	 * edge meets the screen's right edge, then hands the view to startInitialTransAnimation with
	 * the same duration. Example: on a 1080 px screen with the view's right edge at 400, the shift
	 * is 680 px. If this runs before layout, getRight() is 0 and the shift is the full screen
	 * width. AnticipateInterpolator pulls the view back briefly before it moves forward.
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
	 * Second leg, repeated without end. The start offset of -getRight() puts the view's right edge
	 * at the screen's left edge, and the end offset of screenWidth puts its left edge past the
	 * right edge. Example: with right at 400 on a 1080 px screen, it runs from -400 to +1080. No
	 * listener is set here, so no further animation is chained.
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
	private void register() {
		userName = activity_register_et_name.getText().toString();
		vcode = activity_register_et_confirm.getText().toString();
		userPwd = activity_register_et_pwd.getText().toString();
		// The phone number is checked before the password, so only one toast shows at a time. The
		// code field is passed even when blank.
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入手机号");
		} else if (StringUtils.isEmpty(userPwd)) {
			showToast("请输入密码");
		} else {
			UserLoginService
					.requestForgetPin(
							userName,
							vcode,
							DigestUtils.md5(userPwd),
							new ResponseListener<BaseResponseBean<ForgetPinBean>>(
									ForgetPinActivity.this) {
								@Override
								public void onSuccess(
										BaseResponseBean<ForgetPinBean> response) {
									if (response != null) {
										showToast("重置密码成功");
										// The plain name and password are saved as the stored
										// user. LoginActivity's findViews reads this to prefill
										// the phone field when isLoginUser() is true.
										UserLoginBean bean = new UserLoginBean();
										bean.setLoginName(userName);
										bean.setPassword(userPwd);
										UserLoginService.getInstance(mInstance)
										.setUserInfo(bean);
										// A new LoginActivity is started and this screen is
										// finished, so pressing back does not return to the reset
										// form.
										mInstance.startActivity(new Intent(
												mInstance, LoginActivity.class));
										finish();
									}
								}
							});

		}
	}
}
