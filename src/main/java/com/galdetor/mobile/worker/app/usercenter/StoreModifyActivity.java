/*
 * Edits the logged-in user's shop profile. initViews fills the text fields and the district
 * spinner from the stored UserLoginBean, then requests the shop-type dictionary and builds the
 * type spinner only when the answer arrives. On submit, commit checks the three text fields, turns
 * both spinner positions back into codes through the parallel lists, and sends the form with fixed
 * province and city codes. The success callback copies the sent values into the stored user.
 * storeType and storeTypeDict are always filled together, and submit does nothing until that
 * dictionary has loaded.
 */
package com.galdetor.mobile.worker.app.usercenter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 修改店名界面: name, shop name, shop type (D0002), district and address, sent through LL004. The
 * form opens with the saved user's values; on success the saved user is updated with the sent values.
 */
public class StoreModifyActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Province and City go unchanged with every submit; only the district code depends on the
     * form.
     */
    private static final String Province = "310000";
    private static final String City = "310100";
    // The Shanghai districts as RegisterActivity and DeliveryNeedsActivity list them, codes parallel.
    private static final List<String> AreaListCode = Arrays.asList("310101", "310103", "310104", "310105",
            "310106", "310107", "310108", "310109", "310110", "310112", "310113", "310114", "310115", "310116",
            "310117", "310118", "310119", "310120", "310230");
    /**
     * AreaList must keep the same length and order as AreaListCode: the spinner shows AreaList,
     * and commit reads AreaListCode at the selected position.
     */
    private static final List<String> AreaList = Arrays.asList("黄浦区", "卢湾区", "徐汇区", "长宁区", "静安区",
            "普陀区", "闸北区", "虹口区", "杨浦区", "闵行区", "宝山区", "嘉定区", "浦东新区", "金山区", "松江区", "青浦区",
            "南汇区", "奉贤区", "崇明县");

    private EditText activity_store_modify_name_et;
    private EditText activity_store_modify_store_name_et;
    private Spinner activity_store_modify_store_type_spinner;
    private Spinner activity_store_modify_construction_spinner;
    private EditText activity_store_modify_address_et;
    /**
     * storeType holds the labels the spinner shows, and storeTypeDict holds the codes at the same
     * indexes. Both are cleared and refilled together on each dictionary answer, so index n in one
     * always names the same shop type as index n in the other.
     */
    private ArrayList<String> storeType = new ArrayList<>();
    private ArrayList<String> storeTypeDict = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_modify);
        findViews();
        initViews(savedInstanceState);
    }

    @Override
    protected void findViews() {
        activity_store_modify_name_et = (EditText) findViewById(R.id.activity_store_modify_name_et);
        activity_store_modify_store_name_et = (EditText) findViewById(R.id.activity_store_modify_store_name_et);
        activity_store_modify_store_type_spinner = (Spinner) findViewById(R.id.activity_store_modify_store_type_spinner);
        activity_store_modify_construction_spinner = (Spinner) findViewById(R.id.activity_store_modify_construction_spinner);
        activity_store_modify_address_et = (EditText) findViewById(R.id.activity_store_modify_address_et);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The user is read once and captured by the callback below, which needs the saved
        // shop-type code to preselect the spinner.
        final UserLoginBean user = UserLoginService.getInstance(this).getUserInfo();
        activity_store_modify_name_et.setText(user.getUserName());
        activity_store_modify_store_name_et.setText(user.getCompanyName());
        activity_store_modify_address_et.setText(user.getAddress());
        activity_store_modify_construction_spinner.setAdapter(
                new ArrayAdapter<String>(this, R.layout.app_spinner_layout, AreaList));
        // indexOf returns -1 when the saved zone is null or not in the list. The spinner then
        // stays on position 0, so a submit that never touches it sends AreaListCode.get(0).
        int zone = AreaListCode.indexOf(user.getZone());
        if (zone >= 0) {
            activity_store_modify_construction_spinner.setSelection(zone);
        }
        // Shop types come as the text of a JSON object {code:label,...}, parsed as RegisterActivity does.
        UserLoginService.requestModifyStore("abc", new ResponseListener<BaseResponseBean<String>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<String> response) {
                // A null response or empty data leaves both lists, and the type spinner without an
                // adapter, as they were, which keeps commit from sending.
                if (response != null && !StringUtils.isEmpty(response.getData())) {
                    storeType.clear();
                    storeTypeDict.clear();
                    // Removing the braces leaves the comma-separated pairs. For example,
                    // {"a":"Shop","b":"Stall"} becomes "a":"Shop","b":"Stall". This splits into
                    // two pairs, each split on the colon with quotes stripped, giving codes [a, b]
                    // and labels [Shop, Stall].
                    String s = response.getData().replaceAll("\\}", "").replaceAll("\\{", "").trim();
                    for (String type : s.split(",")) {
                        String[] dict = type.split(":");
                        storeTypeDict.add(dict[0].replaceAll("\"", "").trim());
                        storeType.add(dict[1].replaceAll("\"", "").trim());
                    }
                    activity_store_modify_store_type_spinner.setAdapter(new ArrayAdapter<String>(
                            StoreModifyActivity.this, R.layout.app_spinner_layout, storeType));
                    // The spinner is preselected by code. An unknown or null company type gives -1
                    // and keeps position 0.
                    int pos = storeTypeDict.indexOf(user.getCompanyType());
                    if (pos >= 0) {
                        activity_store_modify_store_type_spinner.setSelection(pos);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.actionbar_home_tv_right:
                commit();
                break;
        }
    }

    /**
     * The checks run in a fixed order (name, shop name, address) and only the first missing field
     * is reported. Nothing is trimmed, so a field of spaces passes only if StringUtils.isEmpty
     * accepts it.
     */
    private void commit() {
        final String userName = activity_store_modify_name_et.getText().toString();
        final String companyName = activity_store_modify_store_name_et.getText().toString();
        final String address = activity_store_modify_address_et.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            showToast("请输入姓名");
        } else if (StringUtils.isEmpty(companyName)) {
            showToast("请输入店铺名称");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请输入详细地址");
        } else if (!storeTypeDict.isEmpty()) {
            // Spinner positions map straight to codes. For example, a district selection of 2
            // sends AreaListCode.get(2), which is "310104", and a type selection of 1 sends
            // storeTypeDict.get(1).
            final String companyType = storeTypeDict.get(activity_store_modify_store_type_spinner.getSelectedItemPosition());
            final String zone = AreaListCode.get(activity_store_modify_construction_spinner.getSelectedItemPosition());
            final UserLoginService loginService = UserLoginService.getInstance(this);
            // The member id and sysName of the current login go with the form. The listener is
            // bound to this activity, like the other ResponseListener uses in this document.
            UserLoginService.requestModifyStoreCommit(loginService.getMemberId(), loginService.getSysName(), Province,
                    City, zone, userName, companyName, companyType, address,
                    new ResponseListener<BaseResponseBean<UserLoginBean>>(this) {
                        @Override
                        public void onSuccess(BaseResponseBean<UserLoginBean> response) {
                            // Any non-null response counts as success here. The stored user is
                            // updated from the values that were sent, not from the response body,
                            // and is saved back with setUserInfo so that the next opening of this
                            // form shows them.
                            if (response != null) {
                                UserLoginBean user = loginService.getUserInfo();
                                user.setUserName(userName);
                                user.setCompanyName(companyName);
                                user.setCompanyType(companyType);
                                user.setAddress(address);
                                user.setZone(zone);
                                loginService.setUserInfo(user);
                                showToast("修改成功");
                                finish();
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // As on the note screen, the bar is built here, and its right button is the only way to
        // reach commit.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same custom bar as the note screen, titled 修改店名, with both back and right clicks routed to
     * onClick.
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
        actionbar_tv_title.setText("修改店名");
        actionbar_tv_right.setText("提交");
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }
}
