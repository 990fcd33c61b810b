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
 * 特殊备注界面, opened from the note link of PersonCenterActivity. It only has its title and back.
 */
public class SpecialNoteActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_note);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_tv_back) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("特殊备注");
        actionbar_home_tv_back.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }
}
