/*
 * Shows the basic quotation explanation screen. onCreate sets the layout, then findViews looks up
 * the worker-name text view; nothing in this class writes to it. The custom title bar is built in
 * onCreateOptionsMenu, and its back control just finishes the activity. The lifecycle overrides
 * only call their superclass methods.
 */
package com.galdetor.mobile.worker.app.homepage;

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
 * 基础报价说明界面
 */
public class WorkerBiddingInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView biddinginfo_worker_name;

    private float weight = 0.5f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_biddinginfo_layout);
        // findViews has to run after setContentView, otherwise the lookup finds no view.
        findViews();
    }

    @Override
    protected void findViews() {
        biddinginfo_worker_name = (TextView)findViewById(R.id.biddinginfo_worker_name);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                // Back only finishes this screen, so whichever activity started it shows again.
                finish();
                break;
        }
    }

    //头部标题栏
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title bar is set up here rather than in onCreate, and it is rebuilt each time the
        // menu is created.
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
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        final TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v.findViewById(R.id.actionbar_home_tv_left);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        // Unlike the evaluation list screen, this bar also shows the left text view next to the
        // title.
        actionbar_tv_left.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = (View) v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);

        actionbar_tv_title.setText("基础报价说明");
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);//显示自定义标题
        // getParent must be a Toolbar for this cast; clearing its content insets removes the
        // default start gap before the custom view.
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
