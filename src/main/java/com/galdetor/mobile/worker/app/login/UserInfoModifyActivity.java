/*
 * Shows a worker profile form titled "完善信息", binding its text fields and spinners and filling a
 * bidding section with item rows. onCreate sets the layout and calls findViews. findViews must
 * bind the bidding container before fillBiddingContent adds five rows to it, each labelled "免漆门"
 * with unit "个". The action bar is built in onCreateOptionsMenu, and onClick matches only the back
 * button, which closes the screen.
 */
package com.galdetor.mobile.worker.app.login;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryTabBean;

import java.util.ArrayList;

public class UserInfoModifyActivity extends BaseActionBarActivity implements View.OnClickListener {


    private EditText register_number_et;
    private Spinner activity_workr_type_spinner;//工种
    private EditText activity_workr_years_et;//工作年限
    private EditText activity_workr_ID_et;//身份证
    private Spinner activity_workr_address_spinner;//地址
    private EditText activity_workr_prof_experience_et;//专业技能经验
    private EditText activity_workr_train_experience_et;//培训经历
    private ViewGroup activity_workr_bidding_info;//竞标信息
    /**
     * The rows in the bidding section are built from this list, and fillBiddingContent replaces it
     * with its own entries each time it runs.
     */
    private ArrayList<DeliveryTabBean> deliveryTabBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_complete_userinfo_layout);
        findViews();
    }

    /**
     * This only assigns the field. Rows already in the bidding section are not rebuilt, and a
     * later fillBiddingContent call replaces the list.
     */
    public void setDeliveryTabBeans(ArrayList<DeliveryTabBean> deliveryTabBeans) {
        this.deliveryTabBeans = deliveryTabBeans;
    }

    private void fillBiddingContent() {
        // Five identical entries are generated, so changing this count changes the number of rows
        // shown.
        deliveryTabBeans = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DeliveryTabBean bean = new DeliveryTabBean();
            bean.setValue("免漆门");
            bean.setOther("个");
            deliveryTabBeans.add(bean);
        }
        for (DeliveryTabBean deliveryTabBean : deliveryTabBeans) {
            // Inflating with a null parent means the row root's XML layout params are not applied;
            // addView then gives the row the container's default params.
            View page = LayoutInflater.from(this).inflate(R.layout.activity_delivery_needs_door_item, null);
            TextView activity_delivery_needs_door_item_type = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_type);//种类
            EditText text = (EditText) page.findViewById(R.id.activity_delivery_needs_door_item_et);//数量
            TextView activity_delivery_needs_door_item_unit = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_unit);//单位

            // Only the type and unit are filled. The quantity EditText keeps its layout default
            // and is not read anywhere in this class.
            activity_delivery_needs_door_item_type.setText(deliveryTabBean.getValue());
            activity_delivery_needs_door_item_unit.setText(deliveryTabBean.getOther());
            // Rows are appended, so calling this method again would add another five rows after
            // the existing ones.
            activity_workr_bidding_info.addView(page);
        }
    }

    @Override
    protected void findViews() {
        register_number_et = (EditText) findViewById(R.id.register_number_et);
        activity_workr_type_spinner = (Spinner) findViewById(R.id.activity_workr_type_spinner);
        activity_workr_years_et = (EditText) findViewById(R.id.activity_workr_years_et);
        activity_workr_ID_et = (EditText) findViewById(R.id.activity_workr_ID_et);
        activity_workr_address_spinner = (Spinner) findViewById(R.id.activity_workr_address_spinner);
        activity_workr_prof_experience_et = (EditText) findViewById(R.id.activity_workr_prof_experience_et);
        activity_workr_train_experience_et = (EditText) findViewById(R.id.activity_workr_train_experience_et);
        activity_workr_bidding_info = (ViewGroup) findViewById(R.id.activity_workr_bidding_info);

        // This must run after activity_workr_bidding_info is bound on the line above, because the
        // rows are added to that container.
        fillBiddingContent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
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
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v
                .findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v
                .findViewById(R.id.actionbar_home_tv_right);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setText("提交");
        actionbar_tv_title.setText("完善信息");
        actionbar_tv_right.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its insets are zeroed, so the bar layout
        // spans the full width.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);

    }

    // 页面启动
    @Override
    protected void onStart() {
        super.onStart();
    }

    // 页面重新显示到最前端
    @Override
    protected void onResume() {
        super.onResume();
    }

    // Activity失去焦点
    @Override
    protected void onPause() {
        super.onPause();
    }

    // 停止Activity
    @Override
    protected void onStop() {
        super.onStop();
    }

    // Activity销毁时候
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
