/*
 * Shows the "application under review" screen. Tapping the review text opens WorkerHomeActivity
 * and closes this screen. The action bar's back control goes back to LoginActivity instead.
 * onCreate sets the layout and then calls findViews; the title bar is built later, in
 * onCreateOptionsMenu.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.LoginActivity;

/**
 * 申请审核
 */
public class VerifyRequestActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView worker_verify_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_verify_layout);
        // Must come after setContentView; before that findViewById finds nothing and the
        // setOnClickListener call inside findViews would throw.
        findViews();
    }

    @Override
    protected void findViews() {
        worker_verify_txt = (TextView)findViewById(R.id.worker_verify_txt);
        // A separate listener is used because the activity's own onClick only reacts to the back
        // control's id.
        worker_verify_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VerifyRequestActivity.this, WorkerHomeActivity.class));
                // Finishing here means pressing back on the home screen does not return to this
                // review screen.
                VerifyRequestActivity.this.finish();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view that sends clicks to this listener falls through the switch and is
            // ignored.
            case R.id.actionbar_home_tv_back:
                // Back leads to the login screen and closes this one, rather than just popping the
                // stack.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    //头部标题栏
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom title bar is rebuilt each time the options menu is created; the superclass
        // result decides whether a menu is shown.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    //头部标题自定义
    private void homepageActionBar() {
        final ActionBar bar = getSupportActionBar(); //获取ActionBar对象
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true); //显示应用图标
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so the MATCH_PARENT params passed to setCustomView below
        // decide its size.
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        final TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v.findViewById(R.id.actionbar_home_tv_left);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = (View) v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);

        actionbar_tv_title.setText("申请审核");
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);//显示自定义标题
        // The cast needs the custom view's parent to be a Toolbar; zeroing its absolute insets
        // lets the custom view span the full width.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
