/*
 * Shows the sign-up form and, when started with the boolean extra "forgetPin" set to true, reuses
 * the same form to reset a password. onCreate reads that flag, binds the views and rebuilds the
 * shared district lists. onResume then attaches the district spinner and requests the store-type
 * dictionary, whose keys and labels land in two parallel lists. The resend link requests an SMS
 * code and stays locked until the countdown view reports that it has finished. Tapping "下一步" runs
 * register(), which validates the form and sends either a registration or a reset with the
 * password MD5-hashed. On success it hands the account to UserLoginService and moves to
 * LoginActivity.
 */
package com.galdetor.mobile.worker.app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TimerTextView;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.login.bean.ForgetPinBean;
import com.galdetor.mobile.worker.app.login.bean.RegisterMessageBean;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;

public class RegisterActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Kept so the anonymous response listeners can pass the activity as a Context to
     * UserLoginService.getInstance and to the Intent without writing RegisterActivity.this.
     */
    private Activity mInstance = this;

    private EditText register_number_et;//电话号码
    private EditText register_store_name_et;//店铺名称
    private EditText register_pin_et;//密码
    private EditText register_pin_confirm_et;//密码确认
    private Spinner register_store_type_spinner;//店铺类型
    /**
     * Labels shown in the store-type spinner. Index i here pairs with index i of storeTypeDict,
     * which holds the key that is actually sent as companyType.
     */
    private ArrayList<String> storeType = new ArrayList<>();
    private ArrayList<String> storeTypeDict = new ArrayList<>();
    private Spinner register_construction_spinner;//开服区域
    private static final String Province = "310000";//省code
    private static final ArrayList<String> CityList = new ArrayList<>();
    /**
     * AreaList holds the labels and AreaListCode the codes, and the two are parallel: spinner
     * position p sends AreaListCode.get(p). Both are static, so every instance shares them, and
     * each onCreate empties and rebuilds them.
     */
    private static final ArrayList<String> AreaList = new ArrayList<>(); //开服区域
    private static final ArrayList<String> AreaListCode = new ArrayList<>();
    private EditText register_detail_address;//详细地址
    private TimerTextView activity_register_confirm_timer;
    private EditText activity_register_et_confirm;//验证码输入框
    private TextView activity_register_confirm_again;//再次获取

    /**
     * userName, vcode and userPwd are overwritten by register() on each tap. The success callbacks
     * read them after the request returns, so the account saved is whatever the fields held at the
     * last tap.
     */
    private String userName = null;//用户名
    private String vcode = null;//验证码
    private String userPwd = null;//密码
    /**
     * Chooses between requestRegister and requestForgetPin in register(). It keeps its false
     * default unless the launching Intent carries the extra.
     */
    private boolean forgetPin = false;//忘记密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        forgetPin = getIntent().getBooleanExtra("forgetPin", forgetPin);
        findViews();
        initViews(savedInstanceState);

        //区域
        CityList.clear();
        // Clearing before adding keeps the static lists from collecting duplicates when the
        // activity is created again, for example after rotation. Without it, a second onCreate
        // would show 38 districts instead of 19.
        AreaList.clear();
        AreaListCode.clear();
        CityList.add("310100");//市辖区
        // The codes must stay in the same order as the labels added below, because register() maps
        // a spinner position straight to this list. For example, the third label (position 2)
        // sends 310104.
        AreaListCode.add("310101");//黄浦区
        AreaListCode.add("310103");//卢湾区
        AreaListCode.add("310104");//徐汇区
        AreaListCode.add("310105");//长宁区
        AreaListCode.add("310106");//静安区
        AreaListCode.add("310107");//普陀区
        AreaListCode.add("310108");//闸北区
        AreaListCode.add("310109");//虹口区
        AreaListCode.add("310110");//杨浦区
        AreaListCode.add("310112");//闵行区
        AreaListCode.add("310113");//宝山区
        AreaListCode.add("310114");//嘉定区
        AreaListCode.add("310115");//浦东新区
        AreaListCode.add("310116");//金山区
        AreaListCode.add("310117");//松江区
        AreaListCode.add("310118");//青浦区
        AreaListCode.add("310119");//南汇区
        AreaListCode.add("310120");//奉贤区
        AreaListCode.add("310230");//崇明县
        // Nineteen labels, one per code above. Adding or removing one without its partner shifts
        // every later district onto the wrong code.
        AreaList.add("黄浦区");
        AreaList.add("卢湾区");
        AreaList.add("徐汇区");
        AreaList.add("长宁区");
        AreaList.add("静安区");
        AreaList.add("普陀区");
        AreaList.add("闸北区");
        AreaList.add("虹口区");
        AreaList.add("杨浦区");
        AreaList.add("闵行区");
        AreaList.add("宝山区");
        AreaList.add("嘉定区");
        AreaList.add("浦东新区");
        AreaList.add("金山区");
        AreaList.add("松江区");
        AreaList.add("青浦区");
        AreaList.add("南汇区");
        AreaList.add("奉贤区");
        AreaList.add("崇明县");


    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the custom action bar built in homepageActionBar, which registers
        // this activity as their listener.
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back://返回
                finish();
                break;

            case R.id.actionbar_home_tv_right://下一步
                // All validation and the network call happen in register(); this case only
                // forwards the tap.
                register();
                break;
        }
    }

    @Override
    protected void findViews() {
        register_number_et = (EditText) findViewById(R.id.register_number_et);
        register_store_name_et = (EditText) findViewById(R.id.register_store_name_et);
        register_pin_et = (EditText) findViewById(R.id.register_pin_et);
        register_pin_confirm_et = (EditText) findViewById(R.id.register_pin_confirm_et);
        register_store_type_spinner = (Spinner) findViewById(R.id.register_store_type_spinner);
        register_construction_spinner = (Spinner) findViewById(R.id.register_construction_spinner);
        register_detail_address = (EditText) findViewById(R.id.register_detail_address);
        activity_register_confirm_timer = (TimerTextView) findViewById(R.id.activity_register_confirm_timer);
        activity_register_et_confirm = (EditText) findViewById(R.id.activity_register_et_confirm);
        activity_register_confirm_again = (TextView) findViewById(R.id.activity_register_confirm_again);
        activity_register_confirm_timer = (TimerTextView) findViewById(R.id.activity_register_confirm_timer);
        //验证码倒计时
        activity_register_confirm_timer.setTimes(new long[]{0, 10, 5, 60});
        // When the countdown ends, the resend link is recoloured and re-enabled. This is the only
        // place in the activity that enables it again.
        activity_register_confirm_timer.setFinish(new TimerTextView.Finish() {
            @Override
            public void onFinish() {
                activity_register_confirm_again.setTextColor(getResources().getColor(R.color.actionbar_text_color));
                activity_register_confirm_again.setEnabled(true);
            }
        });
        activity_register_confirm_again.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   // This isEnabled guard, together with
                                                                   // setEnabled(false) below, makes taps during a
                                                                   // countdown do nothing. As a result, at most one SMS
                                                                   // request is sent per countdown.
                                                                   if (activity_register_confirm_again.isEnabled()) {

                                                                       //重新获取短信验证码
                                                                       activity_register_confirm_again.setText("重新获取");
                                                                       activity_register_confirm_again.setTextColor(getResources().getColor(R.color.app_grey_light_color));
                                                                       activity_register_confirm_again.setEnabled(false);
                                                                       activity_register_confirm_timer.setVisibility(View.VISIBLE);
                                                                       //重新倒计时
                                                                       activity_register_confirm_timer.setVisibility(View.VISIBLE);
                                                                       activity_register_confirm_timer.stopRun();
                                                                       activity_register_confirm_timer.beginRun();

                                                                       //获取短信验证码
                                                                       userName = register_number_et.getText().toString();
                                                                       // The number is taken from the phone field exactly
                                                                       // as typed at the moment of the tap; this handler
                                                                       // runs no check on it before the request.
                                                                       UserLoginService.requestMessageConfirm(userName
                                                                               , new ResponseListener<BaseResponseBean<RegisterMessageBean>>(RegisterActivity.this) {
                                                                                   @Override
                                                                                   public void onSuccess(BaseResponseBean<RegisterMessageBean> response) {
                                                                                       // Only the presence of the returned data is logged.
                                                                                       // The code itself is not read here, because the user
                                                                                       // types it into activity_register_et_confirm and
                                                                                       // register() sends that text.
                                                                                       if (response != null) {
                                                                                           RegisterMessageBean registerMessageBean = response.getData();
                                                                                           Mlog.log("短信验证码-RegisterMessageBean received=" + (registerMessageBean != null));
                                                                                       }
                                                                                   }
                                                                               });

                                                                   }
                                                               }
                                                           }
        );
        if (forgetPin) {
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom view installed here supplies the back and next buttons that onClick handles.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("注册");
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_tv_right.setText("下一步");
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setOnClickListener(this);
        // MATCH_PARENT params let the custom view fill the bar instead of wrapping its content.
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // Casting the custom view's parent to Toolbar assumes the support action bar hosts it
        // directly in a Toolbar. Zeroing the content insets removes the default start gap, so the
        // layout reaches both edges.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);

    }

    @Override
    protected void onResume() {
        // This runs after onCreate has filled AreaList. Both the district adapter and the
        // store-type request are redone each time the screen returns to the foreground.
        super.onResume();
        //开服区域
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.app_spinner_layout, AreaList);
        register_construction_spinner.setAdapter(adapter);
        //店铺类型
        UserLoginService.requestModifyStore("abc"
                , new ResponseListener<BaseResponseBean<String>>(RegisterActivity.this) {
                    @Override
                    public void onSuccess(BaseResponseBean<String> response) {
                        if (response != null) {
                            // Both lists are emptied first, so a repeated onResume replaces their
                            // entries rather than appending to them.
                            storeType.clear();
                            storeTypeDict.clear();
                            String responseStr = response.getData();
                            Mlog.log("修改店名 -responseStr=" + responseStr);
                            // The data string is treated as a flat object of quoted pairs: the
                            // braces are stripped, the rest is split on commas, and each pair is
                            // split on its colon. For '{"a":"X","b":"Y"}' this gives keys [a, b]
                            // in storeTypeDict and labels [X, Y] in storeType, so choosing Y later
                            // sends b.
                            String s = responseStr.replaceAll("\\}", "").trim();
                            s = s.replaceAll("\\{", "").trim();
                            String[] types = s.split(",");//按","拆分为键值对
                            Mlog.log("修改店名 -types length=" + types.length);
                            for (int i = 0; i < types.length; i++) {
                                String[] dict = types[i].split(":");
                                storeTypeDict.add(dict[0].replaceAll("\"", "").trim());
                                storeType.add(dict[1].replaceAll("\"", "").trim());
                            }
                            // A new adapter over the refreshed labels is set each time a response
                            // arrives.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this,
                                    R.layout.app_spinner_layout, storeType);
                            register_store_type_spinner.setAdapter(adapter);
                        }
                    }
                });
    }

    //注册
    private void register() {
        // Values go into fields rather than locals because the success callbacks below use
        // userName and userPwd after the request returns.
        userName = register_number_et.getText().toString();
        vcode = activity_register_et_confirm.getText().toString();
        userPwd = register_pin_et.getText().toString();
        String province = Province;//省
        String city = "310100";
        // The district spinner's adapter, set in onResume, lists AreaList, so its selected
        // position indexes AreaListCode directly.
        String zone = AreaListCode.get(register_construction_spinner.getSelectedItemPosition());//区
        String companyName = register_store_name_et.getText().toString();//公司名称
        int storeTypePosition = register_store_type_spinner.getSelectedItemPosition();//类型未加载时为-1
        String companyType = storeTypePosition < 0 ? null : storeTypeDict.get(storeTypePosition);//店铺类型
        String address = register_detail_address.getText().toString();//公司地址
        // The checks run in this order and stop at the first failure, so a mismatch is reported
        // before an empty phone. For example, phone empty, password "a" and confirm "b" shows
        // 密码不一致. Two empty password fields pass this first check and are caught by the
        // empty-password branch.
        if (!register_pin_confirm_et.getText().toString().equals(userPwd)) {
            showToast("密码不一致");
        } else if (StringUtils.isEmpty(userName)) {
            showToast("请输入手机号");
        } else if (StringUtils.isEmpty(userPwd)) {
            showToast("请输入密码");
        } else if (StringUtils.isEmpty(register_detail_address.getText().toString())) {
            showToast("请输入详细地址");
        } else if (StringUtils.isEmpty(register_store_name_et.getText().toString())) {
            showToast("请输入店铺名称");
        } else if (companyType == null) {
            showToast("请选择店铺类型");
        } else {
            // Every check above, including address, store name and store type, runs in both modes.
            // The reset path therefore also requires those fields, even though it sends only the
            // phone, code and password.
            if (!forgetPin) {
                // Only the MD5 digest of the password is sent; the entered value stays in userPwd
                // for the account saved on success.
                UserLoginService.requestRegister(
                        userName//电话号码
                        , vcode, DigestUtils.md5(userPwd)//密码
                        , province//省
                        , city
                        , zone//区
                        , companyName//公司名称
                        , companyType//店铺类型
                        , address//公司地址
                        , new ResponseListener<BaseResponseBean<String>>(RegisterActivity.this) {
                            @Override
                            public void onSuccess(BaseResponseBean<String> response) {
                                if (response != null) {
                                    showToast("请登录后上传头像");
                                    String registerBean = response.getData();
                                    Mlog.log("立即注册-RegisterBean=" + registerBean);
                                    //注册完成之后 保存账号并跳转登录页
                                    UserLoginBean bean = new UserLoginBean();
                                    // The bean holds the login name, the password as entered and
                                    // isFlag "0", and it is handed to UserLoginService.setUserInfo
                                    // before LoginActivity opens.
                                    bean.setLoginName(userName);
                                    bean.setPassword(userPwd);
                                    bean.setIsFlag("0");
                                    UserLoginService.getInstance(mInstance).setUserInfo(bean);
                                    startActivity(new Intent(mInstance, LoginActivity.class));
                                    // Finishing removes this screen from the back stack, so
                                    // pressing Back on the login screen does not return to the
                                    // filled form.
                                    finish();
                                }
                            }
                        });
            } else {//忘记密码
                // The reset request sends only the phone, code and hashed password; the province,
                // zone, company and address read above are unused on this path.
                UserLoginService.requestForgetPin(
                        userName//电话号码
                        , vcode, DigestUtils.md5(userPwd)//密码
                        , new ResponseListener<BaseResponseBean<ForgetPinBean>>(RegisterActivity.this) {
                            @Override
                            public void onSuccess(BaseResponseBean<ForgetPinBean> response) {
                                if (response != null) {
                                    showToast("重置密码成功");
                                    // Unlike on the register path, isFlag is left unset on this
                                    // bean.
                                    UserLoginBean bean = new UserLoginBean();
                                    bean.setLoginName(userName);
                                    bean.setPassword(userPwd);
                                    UserLoginService.getInstance(mInstance).setUserInfo(bean);
                                    startActivity(new Intent(mInstance, LoginActivity.class));
                                    finish();
                                }
                            }
                        });
            }
        }
    }


}
