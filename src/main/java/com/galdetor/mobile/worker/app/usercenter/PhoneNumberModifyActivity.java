/*
 * Shows a screen with two input fields, one for the current phone number and one for a new one,
 * under a custom action bar. The bar is titled for changing the phone number and shows a
 * right-hand "更改" label and a back control. findViews only binds the two fields. The only click
 * handled is the back view, which finishes the activity.
 */
package com.galdetor.mobile.worker.app.usercenter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.worker.app.R;

/**
 * Implements the click listener only so the action bar back view can be routed to onClick.
 */
public class PhoneNumberModifyActivity extends BaseActionBarActivity implements View.OnClickListener {
    private EditText activity_phone_mod_current_phone_et;
    private EditText activity_phone_mod_new_number_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_modify);
        // Runs after setContentView so both EditText lookups find views in the inflated layout.
        this.findViews();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        activity_phone_mod_current_phone_et = (EditText) findViewById(R.id.activity_phone_mod_current_phone_et);
        activity_phone_mod_new_number_et = (EditText) findViewById(R.id.activity_phone_mod_new_number_et);
    }

    @Override
    public void onClick(View v) {
        // The back view is the only id handled; clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The custom action bar is built when the options menu is created, not in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /**设置自定义ActionBar*/
        this.homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 设置自定义的Actionbar
     */
    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        // The right-hand label is made visible here and given its text two lines below.
        actionbar_tv_right.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setText("更改");
        actionbar_tv_title.setText("修改手机号");
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar so its content insets can be zeroed; the
        // cast throws if the parent is not a Toolbar.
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
