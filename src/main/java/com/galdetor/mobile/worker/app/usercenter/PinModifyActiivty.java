/*
 * Lets the logged-in worker change the PIN. The back and submit buttons live in a custom action
 * bar built from onCreateOptionsMenu, and both route to onClick. modifyPin checks the three fields
 * in order, hashes the old and new PIN with md5, and sends them with the member id and sys name
 * taken from UserLoginService. The activity finishes only when onSuccess gets a non-null reply.
 */
package com.galdetor.mobile.worker.app.usercenter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.ModifyPinBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

/**
 * 修改密码界面: old PIN, new PIN and its confirmation, sent as md5 through R0004. A wrong old PIN
 * comes back as a server error, which ResponseListener shows.
 */
public class PinModifyActiivty extends BaseActionBarActivity implements View.OnClickListener {

    private EditText activity_pin_modify_old_et;
    private EditText activity_pin_modify_new_et;
    private EditText activity_pin_modify_confirm_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_modify);
        // findViews assigns the three EditTexts that modifyPin reads, so it must run before any
        // submit tap can reach modifyPin.
        findViews();
    }

    @Override
    protected void findViews() {
        activity_pin_modify_old_et = (EditText) findViewById(R.id.activity_pin_modify_old_et);
        activity_pin_modify_new_et = (EditText) findViewById(R.id.activity_pin_modify_new_et);
        activity_pin_modify_confirm_et = (EditText) findViewById(R.id.activity_pin_modify_confirm_et);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the custom action bar view inflated in homepageActionBar, which
        // registers this activity as their click listener.
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.actionbar_home_tv_right:
                modifyPin();
                break;
        }
    }

    private void modifyPin() {
        String oldPwd = activity_pin_modify_old_et.getText().toString();
        String newPwd = activity_pin_modify_new_et.getText().toString();
        // Checks run in order and stop at the first failure: empty old PIN, then empty new PIN,
        // then a confirmation that differs. The confirmation is compared as typed, so "abc" and
        // "abc " count as different. An empty confirmation has no check of its own, but it fails
        // the match whenever the new PIN is set.
        if (StringUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
        } else if (StringUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
        } else if (!newPwd.equals(activity_pin_modify_confirm_et.getText().toString())) {
            showToast("密码不一致");
        } else {
            UserLoginService loginService = UserLoginService.getInstance(this);
            // Both PINs are passed as their md5 digests rather than as typed. Old and new go
            // through the same DigestUtils.md5, so they reach the request in matching form.
            UserLoginService.requestModifyPin(loginService.getMemberId(), loginService.getSysName(),
                    DigestUtils.md5(oldPwd), DigestUtils.md5(newPwd),
                    new ResponseListener<BaseResponseBean<ModifyPinBean>>(this) {
                        @Override
                        public void onSuccess(BaseResponseBean<ModifyPinBean> response) {
                            // A null reply shows nothing and leaves the screen open with its
                            // fields filled.
                            if (response != null) {
                                showToast("修改密码成功");
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom bar is built from the options menu callback, so its back and submit buttons
        // exist only after this runs.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        // Elevation 0 removes the bar's shadow.
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("修改密码");
        actionbar_tv_right.setText("提交");
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is the Toolbar behind the support ActionBar, so its content
        // insets can be cleared. Without setContentInsetsAbsolute(0, 0), the full-width custom
        // view would be shifted by the default start inset.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }
}
