/*
 * Lets the user read and change one free-text note held through SharePrefUtils; no network request
 * is made. findViews looks up the field and initViews fills it with the stored note. The custom
 * action bar's back button closes the screen without saving, and its right button stores the
 * field, commits and closes.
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
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;

/**
 * 特殊备注界面, opened from the note link of PersonCenterActivity: the saved note in one text field;
 * "提交" keeps the typed note in the local settings (no server operation exists for it).
 */
public class SpecialNoteActivity extends BaseActionBarActivity implements View.OnClickListener {

    private EditText activity_special_note_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_note);
        findViews();
        // initViews must run after findViews, because it writes into the field that findViews
        // assigns; in the other order the field would still be null.
        initViews(savedInstanceState);
    }

    @Override
    protected void findViews() {
        activity_special_note_et = (EditText) findViewById(R.id.activity_special_note_et);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // SharePrefUtils is handed this activity before the read below and the write in onClick
        // use it.
        SharePrefUtils.setSharedPref(this);
        activity_special_note_et.setText(SharePrefUtils.getSpecialNote());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.actionbar_home_tv_right:
                // The text is stored exactly as typed, an empty note included, since nothing here
                // checks it; commit follows the set before the toast and finish.
                SharePrefUtils.setSpecialNote(activity_special_note_et.getText().toString());
                SharePrefUtils.commit();
                showToast("修改成功");
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom bar, and so the two click listeners that reach onClick, exist only once the
        // options menu has been created.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inflates actionbar_home, shows its title, right and back views, and sends both clicks to
     * this activity's onClick. It then installs the view as a full-size custom view and zeroes the
     * parent Toolbar's content insets so the view spans the bar edge to edge. The cast assumes the
     * custom view sits directly in a Toolbar, as it does in the support library's toolbar-based
     * action bar.
     */
    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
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
        actionbar_tv_title.setText("特殊备注");
        actionbar_tv_right.setText("提交");
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }
}
