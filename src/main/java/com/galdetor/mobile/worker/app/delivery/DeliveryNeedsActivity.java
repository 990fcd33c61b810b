/*
 * Builds a form for posting a delivery request: an install type, per-tab item quantities, option
 * checkboxes, a district, an address, a planned time, a description and up to five photos, then
 * submits it. At create time the install types are fetched, and each spinner selection fetches
 * that type's tab data, which rebuilds the pager pages. Photos go from a chooser dialog through
 * the camera or gallery, then a crop screen, into numbered JPEG files whose paths pathList keeps
 * in thumbnail order. Submitting uploads the fields and pathList on a background thread, which
 * reports back through mHandler. A separate action-bar button starts a location lookup answered
 * through CityLocationHandler.
 */
package com.galdetor.mobile.worker.app.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabSwitchContainer;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabViewPager;
import com.galdetor.mobile.am.commoncomponents.magic.customview.DateTimePickDialogUtil;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.am.core.utils.ToastUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.MultiUploadUtils;
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryInstallBean;
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryTabBean;
import com.galdetor.mobile.worker.app.delivery.pageview.DeliveryNeedsDoorPage;
import com.galdetor.mobile.worker.app.delivery.request.DeliveryNeedsInstallTypeRequest;
import com.galdetor.mobile.worker.app.delivery.request.DeliveryNeedsTabTypesRequest;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * @description :   配送需求
 */
public class DeliveryNeedsActivity  extends BaseActionBarActivity  implements View.OnClickListener, TabSwitchContainer.OnTabSwitchPageChangeListener {
    //区县选择
    private Spinner activity_delivery_needs_construction_spinner;
    //详细地址
    private TextView activity_delivery_needs_address_detail;
    //当前的门窗类型
    private TextView activity_delivery_needs_door_type;
    //门窗布局的容器
    private ViewGroup activity_delivery_needs_door_container;
    //当前的安装类型
    private Spinner activity_delivery_needs_task_type_spinner;
    //复选框容器
    private ViewGroup activity_delivery_needs_cb_container;
    //门窗 、施工标签切换栏
    private TabSwitchContainer switchContainer;
    //门窗、施工类型数据
    private ArrayList<DeliveryTabBean> deliveryTabBeans;
    //门窗、施工类型的布局
    private List<View> mTabViews = new ArrayList<>();
    //门窗、施工类型的ViewPager
    private TabViewPager mViewPager;
    //计划时间 输入框
    private EditText activity_delivery_needs_plan_date_select;
    //图片容器
    private HorizontalScrollView activity_delivery_needs_pic_scrollview;
    /**
     * Holds the photo thumbnails followed by one plus tile. The add, clear and browse listeners
     * map a tile's child index straight onto the same index in pathList, so the two must stay in
     * step.
     */
    private ViewGroup activity_delivery_needs_pic_container;
    //文字描述
    private EditText activity_delivery_needs_text_description_et;
    //提交按钮
    private TextView activity_delivery_needs_commit;
    //安装类型数据信息请求类
    private DeliveryNeedsInstallTypeRequest deliveryNeedsInstallTypeRequest;
    //安装类型数据信息 的回调接口
    private ResponseListener deliveryNeedsInstallResponseListener;
    //安装门窗、施工类型数据请求类
    private DeliveryNeedsTabTypesRequest deliveryNeedsTabTypesRequest;
    //安装门窗、施工类型数据 的回调接口
    private ResponseListener tabTypesResponseListener;
    /**
     * Set from the tab-type response and checked before the pages are rebuilt; the same data is
     * also stored in hashtable, which is the one that gets iterated.
     */
    private Hashtable<String, ArrayList<DeliveryTabBean>> tabBeanHashtable;
    //提交任务
    MultiThread multiThreadd;

    private String userName = null;
    private String userPwd = null;
    private long firstBackPressTime = 0;
    // 安装类型的key, 从接口返回的数据中获取
    private ArrayList<String> installTypesKey = new ArrayList<>();
    // 面板的头
    private ArrayList<String> statusTypes = new ArrayList<>();
    /**
     * Label-to-value map for the option checkboxes. It is filled with each row's starting value
     * and updated on every toggle, so rows the user never touches are still submitted with their
     * initial value.
     */
    private Map<String, String> cbMap = new HashMap<>();

    /**
     * Static so the static showLocationError can show a toast without an activity argument; it is
     * set in onCreate.
     */
    private static Activity mInstance;
    /**
     * Static so the static CityLocationHandler can write the location text. It is assigned only
     * when the action bar is built, and location can only be started by tapping this view, so it
     * is set before any result arrives.
     */
    private static TextView actionbar_tv_right;
    // 省份编码
    private static final String Province = "310000";
    /**
     * Holds one city code; the submit path always sends its first entry.
     */
    private static final ArrayList<String> CityList = new ArrayList<>();
    /**
     * Index-paired with AreaListCode: the district spinner shows AreaList, and its selected
     * position picks the code at the same index in AreaListCode.
     */
    private static final ArrayList<String> AreaList = new ArrayList<>();
    private static final ArrayList<String> AreaListCode = new ArrayList<>();
    // 是否定位成功
    private static boolean locationSuccess = false;
    /**
     * Loading dialog shown during submission; both branches of mHandler dismiss it, and the submit
     * click replaces it with a fresh one each time.
     */
    private Dialog uploadImageDialog;

    /**
     * Starts empty and is replaced by the tab response data; its entries are walked to build one
     * page and one tab title per key.
     */
    private Hashtable<String, ArrayList<DeliveryTabBean>> hashtable = new Hashtable<>();
    /**
     * Created on the main thread with no explicit looper, so messages from the upload callbacks,
     * which run off the UI thread, are handled on the UI thread where the dialog and toasts may be
     * touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means the upload reported failure and message 1 success; any other value
            // is ignored.
            switch (msg.what){
                case 0:
                    showToast("提交失败");
                    if (uploadImageDialog != null && uploadImageDialog.isShowing())uploadImageDialog.dismiss();
                    break;
                case 1:
                    if (uploadImageDialog != null && uploadImageDialog.isShowing())uploadImageDialog.dismiss();
                    showToast("提交成功");
                    // On success the screen closes, so nothing here resets the form for a second
                    // submission.
                    finish();
                    break;
            }
        }
    };

    /**
     * Runs the setup in a fixed order: fill the district lists, bind views, create the two
     * response listeners, then fire the first request. The listeners must exist before
     * requestInstallType, because that request is built with deliveryNeedsInstallResponseListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_needs);
        mInstance = this;
        // The three lists are static and outlive any one instance, so they are emptied first;
        // without this a recreated activity would append a second copy of every district and the
        // index pairing would still hold but the spinner would show duplicates.
        CityList.clear();
        AreaList.clear();
        AreaListCode.clear();
        // 城市
        CityList.add("310100");
        // 上海 及其下属区县
        AreaListCode.add("310101");
        AreaListCode.add("310103");
        AreaListCode.add("310104");
        AreaListCode.add("310105");
        AreaListCode.add("310106");
        AreaListCode.add("310107");
        AreaListCode.add("310108");
        AreaListCode.add("310109");
        AreaListCode.add("310110");
        AreaListCode.add("310112");
        AreaListCode.add("310113");
        AreaListCode.add("310114");
        AreaListCode.add("310115");
        AreaListCode.add("310116");
        AreaListCode.add("310117");
        AreaListCode.add("310118");
        AreaListCode.add("310119");
        AreaListCode.add("310120");
        AreaListCode.add("310230");
        // Nineteen names matching the nineteen codes above in order. For example, choosing the
        // third name (index 2) makes submit send AreaListCode.get(2), which is "310104". Adding or
        // reordering an entry in one list without the other shifts every code sent.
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
        // initViews is empty, so findViews does all the view binding, including the first plus
        // tile for photos.
        findViews();
        initViews(savedInstanceState);
        initInstallListener();
        initInstallTabListener();
        // Only the install-type list is fetched here; the tab data is requested later, once the
        // type spinner reports a selection.
        requestInstallType();
    }

    /**
     * 专业类别选择
     * @param installKey 专业类别的key值
     */
    protected void requestInstallTabType(String installKey) {
        // Builds a new request each call with the shared tabTypesResponseListener, so every
        // selection on the type spinner triggers its own fetch and the latest response to arrive
        // rebuilds the pages.
        deliveryNeedsTabTypesRequest = new DeliveryNeedsTabTypesRequest(installKey,tabTypesResponseListener);
        // Marked as a forced update so the request goes to the network each time instead of being
        // answered from a cache.
        deliveryNeedsTabTypesRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(deliveryNeedsTabTypesRequest);
    }

    /**
     * Creates the listener that turns a tab-type response into pager pages. A null response or an
     * empty table hides both the door container and the checkbox container, which also stops
     * specialJson from being sent on submit.
     */
    private void initInstallTabListener() {
        tabTypesResponseListener = new ResponseListener<BaseResponseBean<Hashtable<String, ArrayList<DeliveryTabBean>>>>(this.getApplicationContext()) {
            @Override
            public void onSuccess(BaseResponseBean<Hashtable<String, ArrayList<DeliveryTabBean>>> response) {
                Mlog.log(TAG, "Tab response:" + response);
                if (response != null) {
                    // 设置数据
                    tabBeanHashtable = response.getData();
                    if (tabBeanHashtable != null && tabBeanHashtable.size() > 0){
                        activity_delivery_needs_door_container.setVisibility(View.VISIBLE);
                        activity_delivery_needs_cb_container.setVisibility(View.VISIBLE);
                        // Clears the titles, pager children, page list and the tab strip's row
                        // before rebuilding, so switching install types replaces the old pages
                        // rather than appending to them.
                        statusTypes.clear();
                        mViewPager.removeAllViews();
                        mTabViews.clear();
                        (((LinearLayout)switchContainer.getChildAt(0))).removeAllViews();

                        // Each table key becomes one tab title and each value one page. Tabs
                        // follow the Hashtable's iteration order, which does not follow insertion
                        // order.
                        hashtable = response.getData();
                        // deliveryTabBeans is overwritten on every pass, so after the loop it
                        // holds the last entry's list; the submit path only checks that it is
                        // non-empty.
                        for (Map.Entry<String, ArrayList<DeliveryTabBean>> entry : hashtable.entrySet()) {
                            String key = entry.getKey();
                            deliveryTabBeans = entry.getValue();
                            // 添加头
                            statusTypes.add(key);
                            // 添加子项面板
                            View page = getLayoutInflater().inflate(R.layout.activity_delivery_needs_door_pager, null);
                            DeliveryNeedsDoorPage deliveryNeedsDoorPage = (DeliveryNeedsDoorPage) page;
                            // 传递门窗、施工类型数据
                            deliveryNeedsDoorPage.setDeliveryTabBeans(deliveryTabBeans);
                            // 初始化门窗、施工类型,用于刷新
                            deliveryNeedsDoorPage.setupController(DeliveryNeedsActivity.this);
                            mTabViews.add(page);
                        }
                        // The listener must be registered before setupViews so page changes reach
                        // onPageChanged, which asks the shown page to load its data.
                        switchContainer.setOnTabSwitchPageChangeListener(DeliveryNeedsActivity.this);
                        switchContainer.setupViews(mViewPager, mTabViews, statusTypes);
                        // Selecting page 0 explicitly makes the first tab load its data without
                        // waiting for a user swipe.
                        switchContainer.onPageSelected(0);

                    }else {
                        // Both containers are hidden together whenever there is no tab data.
                        activity_delivery_needs_door_container.setVisibility(View.GONE);
                        activity_delivery_needs_cb_container.setVisibility(View.GONE);
                    }
                } else {
                    activity_delivery_needs_door_container.setVisibility(View.GONE);
                    activity_delivery_needs_cb_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
    }

    /**
     * 请求专业类别数据
     */
    protected void requestInstallType() {
        // The first argument is passed as-is to the request; the response carries the install
        // types shown in the task-type spinner.
        deliveryNeedsInstallTypeRequest = new DeliveryNeedsInstallTypeRequest("abc",deliveryNeedsInstallResponseListener);
        deliveryNeedsInstallTypeRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(deliveryNeedsInstallTypeRequest);
    }

    /**
     * Creates the listener that fills the task-type spinner and the option checkboxes from the
     * install-type list. Each bean contributes a display value to the spinner and a key to
     * installTypesKey at the same index.
     */
    protected void initInstallListener() {
        deliveryNeedsInstallResponseListener = new ResponseListener<BaseResponseBean<ArrayList<DeliveryInstallBean>>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<DeliveryInstallBean>> response) {
                if (response != null) {
                    // Old checkbox rows are removed first so a repeated response does not stack a
                    // second set.
                    activity_delivery_needs_cb_container.removeAllViews();

                    ArrayList<DeliveryInstallBean> list = response.getData();
                    // 取出所有安装类型的名称和key值
                    ArrayList<String> installTypes = new ArrayList<String>();
                    // Cleared and refilled in spinner order; the submit path and the selection
                    // listener both look up keys here by spinner position.
                    installTypesKey.clear();
                    for (DeliveryInstallBean bean : list) {
                        installTypes.add(bean.getValue());
                        installTypesKey.add(bean.getKey());
                    }
                    // 设定数据
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(DeliveryNeedsActivity.this, R.layout.app_spinner_layout, installTypes);
                    activity_delivery_needs_task_type_spinner.setAdapter(adapter);
                    // Setting an adapter makes the spinner report its initial selection, so this
                    // listener fires once with position 0 and triggers the first tab-type request.
                    activity_delivery_needs_task_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // 设定门窗类型的默认值
                            activity_delivery_needs_door_type.setText("请选择" + activity_delivery_needs_task_type_spinner.getSelectedItem());
                            // The key at the selected position is what the tab request is keyed
                            // on; installTypesKey and the adapter list are built in the same loop,
                            // so their indices line up.
                            requestInstallTabType(installTypesKey.get(position));
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // 复选框的key值
                    Map<String, String> map = new HashMap<>();
                    // 获取专有JSON key值,为复选框的标准
                    for (DeliveryInstallBean bean : list) {
                        // Only the first bean with a non-empty special JSON defines the
                        // checkboxes; the loop stops there, and specials on later beans are
                        // ignored. If no bean has one, the map stays empty and no checkbox rows
                        // are added.
                        if (!StringUtils.isEmpty(bean.getSpecialJson())) {
                            // Parses the JSON into a map whose keys become row labels and whose
                            // values set each row's starting state.
                            map = (HashMap) GsonUtil.jsonToMap(bean.getSpecialJson());
                            break;
                        }
                    }
                    cbMap.clear();
                    // 设定复选框
                    if (map.size() > 0){
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            final String key = entry.getKey();
                            // String.valueOf turns whatever type the parser produced into text, so
                            // the prefix checks below work on its string form.
                            String value = String.valueOf(entry.getValue());
                            // 初始化item
                            View view = LayoutInflater.from(DeliveryNeedsActivity.this).inflate(R.layout.delivery_needs_description_cb_item, null);
                            // 图像框
                            final RadioButton icon = (RadioButton) view.findViewById(R.id.activity_delivery_needs_cb_img);
                            // The label is kept as the tag so the click handler can find this
                            // row's entry in cbMap.
                            icon.setTag(key);
                            // 文字描述
                            TextView label = (TextView) view.findViewById(R.id.activity_delivery_needs_cb_label);
                            label.setText(key);
                            cbMap.put(key, value);
                            // 设定value, 根据value设定当前选中状态
                            if (value.startsWith("0")) {        // 没选中
                                icon.setSelected(false);
                            } else if (value.startsWith("1")) {
                                icon.setSelected(true);
                            }
                            // Tapping anywhere on the row forwards to the button's click, so the
                            // row and the button toggle the same way.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    icon.performClick();
                                }
                            });
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Toggles on the selected flag, as the start state is set.
                                    // It stores "1" when the row becomes selected and "0"
                                    // otherwise. The map is keyed by the label, so duplicate
                                    // labels share one entry.
                                    cbMap.put((String)icon.getTag(), (icon.isSelected() ? "0" : "1"));
                                    icon.setSelected(!icon.isSelected());
                                }
                            });
                            // Rows are appended in the map's iteration order, which HashMap does
                            // not tie to the JSON's order.
                            activity_delivery_needs_cb_container.addView(view);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
        };
    }

    /**
     * Binds every form view and wires the date picker and submit button. The loading dialog is
     * created first, since the submit handler calls isShowing on it before replacing it.
     */
    @Override
    protected void findViews() {
        uploadImageDialog = FrameUtils.createLoadingDialog(this,"提交中...");
        // The page list is emptied here so only pages built from a tab response are ever read on
        // submit.
        mTabViews.clear();
        // 区县选择
        activity_delivery_needs_construction_spinner = (Spinner) findViewById(R.id.activity_delivery_needs_construction_spinner);
        // 详细地址
        activity_delivery_needs_address_detail = (TextView) findViewById(R.id.activity_delivery_needs_address_detail);
        // 当前的门窗类型
        activity_delivery_needs_door_type= (TextView) findViewById(R.id.activity_delivery_needs_door_type);
        // 门窗布局的容器
        activity_delivery_needs_door_container = (ViewGroup) findViewById(R.id.activity_delivery_needs_door_container);
        activity_delivery_needs_task_type_spinner = (Spinner) findViewById(R.id.activity_delivery_needs_task_type_spinner);
        // 复选框容器
        activity_delivery_needs_cb_container = (ViewGroup) findViewById(R.id.activity_delivery_needs_cb_container);
        // 门窗 、施工标签切换栏
        switchContainer = (TabSwitchContainer) findViewById(R.id.activity_delivery_needs_door_tab_container);
        // 门窗、施工类型的ViewPager
        mViewPager = (TabViewPager) findViewById(R.id.activity_delivery_needs_door_pager);
        // 计划时间 输入框
        activity_delivery_needs_plan_date_select = (EditText) findViewById(R.id.activity_delivery_needs_plan_date_select);
        // Tapping the date field opens a date-time picker that writes its result back into this
        // same field; submit reads the field's text as-is.
        activity_delivery_needs_plan_date_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(DeliveryNeedsActivity.this);
                dateTimePicKDialog.dateTimePicKDialog(activity_delivery_needs_plan_date_select);
            }
        });
        // 图片容器
        activity_delivery_needs_pic_scrollview = (HorizontalScrollView) findViewById(R.id.activity_delivery_needs_pic_scrollview);
        activity_delivery_needs_pic_container = (ViewGroup) findViewById(R.id.activity_delivery_needs_pic_container);
        // 文字描述
        activity_delivery_needs_text_description_et = (EditText) findViewById(R.id.activity_delivery_needs_text_description_et);
        // 提交按钮
        activity_delivery_needs_commit = (TextView) findViewById(R.id.activity_delivery_needs_commit);
        // Validates, collects every form value on the UI thread, then hands plain strings to a
        // background runnable, so the upload never reads views.
        activity_delivery_needs_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详细地址
                String address = activity_delivery_needs_address_detail.getText().toString();
                // An empty address stops submission with a prompt; no other field is checked for
                // content.
                if (StringUtils.isEmpty(address)){
                    showToast("请输入详细地址");
                    return;
                }

                // With no install types loaded there is no key to send, so the click returns
                // quietly.
                if (ListUtils.isEmpty(installTypesKey))return;

                UserLoginService userLoginService = UserLoginService.getInstance(DeliveryNeedsActivity.this);
                String professionalJson = "";
                String specialJson = "";
                // 拼接各面板中已填写的项目: 类型x数量单位, 以":"分隔
                for (View tabView: mTabViews){
                    // Only pages of the expected type are read; each of their rows contributes
                    // only when its quantity field is non-empty.
                    if ((tabView instanceof  DeliveryNeedsDoorPage)){
                        DeliveryNeedsDoorPage deliveryNeedsDoorPage = (DeliveryNeedsDoorPage) tabView;
                        ViewGroup doorInflater = (ViewGroup) deliveryNeedsDoorPage.findViewById(R.id.activity_delivery_needs_door_inflater);
                        for (int i =0;i<doorInflater.getChildCount(); i++){
                            ViewGroup childView = (ViewGroup) doorInflater.getChildAt(i);
                            EditText activity_delivery_needs_door_item_et = (EditText) childView.findViewById(R.id.activity_delivery_needs_door_item_et);
                            if (StringUtils.isEmpty(activity_delivery_needs_door_item_et.getText().toString()))continue;
                            TextView activity_delivery_needs_door_item_type = (TextView) childView.findViewById(R.id.activity_delivery_needs_door_item_type);
                            TextView activity_delivery_needs_door_item_unit = (TextView) childView.findViewById(R.id.activity_delivery_needs_door_item_unit);
                            if (doorInflater != null){
                                // Each filled row adds type, "x", quantity, unit and ":". For
                                // example rows ("A", "3", "m") and ("B", "2", "set") build
                                // "Ax3m:Bx2set:", which the step below trims to "Ax3m:Bx2set".
                                // With no filled rows the value stays the empty string.
                                professionalJson += activity_delivery_needs_door_item_type.getText().toString()+"x"+(activity_delivery_needs_door_item_et.getText().toString())+activity_delivery_needs_door_item_unit.getText()+":";
                            }
                        }
                    }
                }
                // 去掉末尾的分隔符
                if (professionalJson != null && professionalJson.contains(":")){
                    // Deletes only the final character, which is the trailing ":" added after the
                    // last row.
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(professionalJson);
                    stringBuffer.delete(stringBuffer.length()-1,stringBuffer.length());
                    professionalJson = stringBuffer.toString();
                }
                // Checkbox values are sent only while the door container is shown and tab data
                // exists; otherwise specialJson stays empty.
                if (activity_delivery_needs_door_container.getVisibility()== View.VISIBLE && !ListUtils.isEmpty(deliveryTabBeans)){
                    specialJson = GsonUtil.objectToJson(cbMap);
                }
                // The spinner position indexes installTypesKey, which was filled in the same order
                // as the spinner's entries.
                String professional = installTypesKey.get(activity_delivery_needs_task_type_spinner.getSelectedItemPosition());
                String installTime = activity_delivery_needs_plan_date_select.getText().toString();
                String description = activity_delivery_needs_text_description_et.getText().toString();
                String province = Province;
                String city = CityList.get(0);
                // Uses the spinner position as an index into the code list paired with AreaList,
                // for example position 0 sends "310101".
                String zone = AreaListCode.get(activity_delivery_needs_construction_spinner.getSelectedItemPosition());
                // Reads the member id from the logged-in user info; submission assumes a user is
                // logged in.
                String customerId = userLoginService.getUserInfo().getMemberId();
                // All values are copied into the runnable as strings, so edits made after this
                // point do not change what is uploaded.
                multiThreadd = new MultiThread(professional,installTime,address,professionalJson,specialJson,description,province,city,zone,customerId);
                // The old dialog is dismissed before a fresh one is created, so only one loading
                // dialog is on screen.
                if (uploadImageDialog.isShowing())uploadImageDialog.dismiss();
                uploadImageDialog =  FrameUtils.createLoadingDialog(DeliveryNeedsActivity.this,"提交中...");
                uploadImageDialog.show();
                // The upload runs on its own thread; its result comes back through mHandler.
                new Thread(multiThreadd).start();
            }
        });
        // Adds the initial plus tile, which must exist before any photo is added because new
        // thumbnails are inserted just before the last child.
        addPlusPictures();
    }

    /**
     * Carries the ten submitted values to a worker thread; the field names become the form field
     * names sent with the upload.
     */
    class MultiThread implements  Runnable{

        String professional;
        String installTime;
        String address;
        String professionalJson;
        String specialJson;
        String description;
        String province;
        String city;
        String zone;
        String customerId;

        public MultiThread(String professional,String installTime,String address,String professionalJson,String specialJson,String description,String province,String city,String zone,String customerId){
            this.professional = professional;
            this.installTime = installTime;
            this.address = address;
            this.professionalJson = professionalJson;
            this.specialJson = specialJson;
            this.description = description;
            this.province = province;
            this.city = city;
            this.zone = zone;
            this.customerId = customerId;
        }

        /**
         * Puts the ten values into a map under fixed field names and uploads them with every path
         * in pathList. The callbacks send 1 on success and 0 on failure to mHandler.
         */
        @Override
        public void run() {
            Map<String, String> map = new HashMap<>();
            map.put("professional", professional);
            map.put("installTime",installTime);
            map.put("address",address);
            map.put("professionalJson",professionalJson);
            map.put("specialJson",specialJson);
            map.put("description",description);
            map.put("province",province);
            map.put("city",city);
            map.put("zone",zone);
            map.put("customerId",customerId);
            try {
                // The endpoint comes from ConstantsNetInterface, so the create-order address is
                // set there, not here.
                URL url = new URL(ConstantsNetInterface.getCreateOrder());
                MultiUploadUtils multiUploadUtils = new MultiUploadUtils();
                multiUploadUtils.setCommitCallback(new MultiUploadUtils.CommitCallback() {
                    @Override
                    public void onSuccess() {
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailed() {
                        mHandler.sendEmptyMessage(0);
                    }
                });
                // The photo paths are passed by reference, so the uploaded files are whatever
                // pathList holds when the helper reads it.
                multiUploadUtils.upload(pathList,map,url,"--","ABCDEFG","\r\n");
            } catch (MalformedURLException e) {
            }
        }

    }

    /**
     * Opens the system picker for images in external storage; the chosen image's URI returns to
     * onActivityResult under GALLERY_CALLBACK.
     */
    private void handleCameraGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_CALLBACK);
    }

    /**
     * Sends the image to the system crop action as a square crop with the result returned inline
     * as bitmap data, which cropPic reads from the extras under "data".
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Asking for the data inline is why cropPic looks for a parcelable in the extras rather
        // than a file.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_CROP);
    }

    /**
     * Request codes chained from one base: IMAGE_CALLBACK is 2, GALLERY_CALLBACK 3 and PHOTO_CROP
     * 4. Changing the base shifts all three together, so they never collide with each other.
     */
    private int IMAGE_CALLBACK = 2;
    int GALLERY_CALLBACK = IMAGE_CALLBACK + 1;
    int PHOTO_CROP = GALLERY_CALLBACK + 1;

    /**
     * Routes the three request codes into one pipeline: a camera shot or a gallery pick each go to
     * the crop screen, and the crop result is saved as a numbered photo. Results that are not
     * RESULT_OK, or that arrive while external storage is not mounted, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK
                && Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (requestCode == IMAGE_CALLBACK) {
                // Must build the same name handleCameraShutter gave the camera. CommitPhontoPath
                // starts as this same constant.
                File picture = new File(AppConstants.CAMERA_SAVE_PATH + "delivery.jpg");
                startPhotoZoom(Uri.fromFile(picture));

            } else if (requestCode == GALLERY_CALLBACK) {
                // A gallery result without data or without a URI is dropped, and no crop is
                // started.
                if (data != null) {
                    Uri originalUri = data.getData(); // 获得图片的uri
                    if (originalUri !=null) {
                        startPhotoZoom(originalUri);
                    }
                }
            } else if (requestCode == PHOTO_CROP) {
                // Passes the shared position field, although cropPic computes the file number
                // itself from pathList.
                cropPic(data, position);
            }
        }
    }

    /**
     * Without extras, or without a bitmap in them, no picture came back, and nothing is saved.
     */
    private void cropPic(Intent picdata, int position) {
        // Reads the cropped bitmap the crop screen returned inline, stores it in currentBitmap,
        // and numbers the new file one past the last saved photo.
        Bundle extras = picdata.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            currentBitmap = extras.getParcelable("data");
            // With no photos yet the number starts at 0, so the first file is "0picture.jpg".
            int pos = pathList.size();
            // The new number is taken from the last path's file name, not from the list size, so
            // numbers keep rising after deletions and a new file does not reuse the name of a
            // photo still in the list.
            if (pathList.size() > 0) {
                // 根据最后一张图片的文件名序号计算新序号
                String lastStr = pathList.get(pathList.size() - 1);
                // Keeps only the file name after the last "/", so the directory path is not parsed
                // as part of the number.
                String[] pathParts = lastStr.split("/");
                lastStr = pathParts[pathParts.length - 1];
                String[] split = null;
                if (lastStr != null) {
                    // Splitting "4picture.jpg" on the suffix leaves ["4"], so the number is 4.
                    split = lastStr.split("picture.jpg");
                }
                if (split != null && split.length > 0) {
                    String number = split[0];
                    // Continuing the example, 4 plus 1 gives 5 and the new file is "5picture.jpg".
                    pos = Integer.parseInt(number) + 1;
                }
            }
            // Writes currentBitmap under the computed number and adds its thumbnail.
            getCurrentPhoto(pos);
        }
    }

    /**
     * Saves currentBitmap as "<position>picture.jpg" in CommitPhontoPath, records the path in
     * pathList, and adds a thumbnail. The path is added before writing and removed again if the
     * JPEG is not written, so pathList only keeps files that were saved.
     */
    private void getCurrentPhoto(int position) {

        // The directory field starts as the camera save path; when it is null nothing is saved or
        // shown.
        if (CommitPhontoPath != null) {
            File dir = new File(CommitPhontoPath);
            if (dir.exists())
                dir.delete();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file number comes from the caller, so the name follows cropPic's numbering, not
            // the tile's index.
            File file = new File(dir, position + "picture.jpg");
            // pathList is guarded by its own monitor here and in the clear and browse listeners.
            synchronized (pathList) {
                if (!pathList.contains(file.getAbsoluteFile())) {
                    pathList.add(file.getAbsolutePath());
                }
            }

            boolean saved = false;
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    saved = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A photo that could not be written is taken back out, so it is neither shown nor
            // uploaded.
            if (!saved) {
                synchronized (pathList) {
                    pathList.remove(file.getAbsolutePath());
                }
                showToast("保存图片失败");
                return;
            }
            // Every thumbnail is a square of the dimension resource's size, scaled from the full
            // bitmap.
            if (currentBitmap != null) {
                int picSize = getResources().getDimensionPixelSize(
                        R.dimen.activity_pic_thum_size);
                // Below the limit the thumbnail is inserted at childCount - 1, just before the
                // plus tile, which keeps the plus tile last and keeps tile order equal to pathList
                // order.
                if (!beyondLimit()) {
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_worker_valuation_pic_item, null);
                    ImageView icon = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
                    ImageView clear = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_clear);
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(currentBitmap, picSize, picSize, true);
                    icon.setImageBitmap(tempBitmap);
                    icon.setTag(file.getAbsolutePath());
                    clear.setVisibility(View.VISIBLE);
                    // Inserting before the last child relies on the plus tile being last; the
                    // insertion index equals the number of photos already shown.
                    activity_delivery_needs_pic_container.addView(view, activity_delivery_needs_pic_container.getChildCount() - 1);
                    applyPicBrowserClick(icon, "");
                    applyClearClickListener(view, clear);
                } else {
                    // 已达上限, 用最后一个加号位放置图片
                    View lastView = activity_delivery_needs_pic_container.getChildAt(activity_delivery_needs_pic_container.getChildCount() - 1);
                    // At the limit the plus tile itself is turned into the final thumbnail, so no
                    // plus tile remains until a photo is cleared.
                    ImageView iv = (ImageView) lastView.findViewById(R.id.activity_delivery_needs_pic_icon);
                    ImageView clear = (ImageView) lastView.findViewById(R.id.activity_delivery_needs_pic_clear);
                    Bitmap tempBitmap = Bitmap.createScaledBitmap(currentBitmap, picSize, picSize, true);
                    iv.setTag(file.getAbsolutePath());
                    iv.setImageBitmap(tempBitmap);
                    // The add listener is removed before the browse listener is set, so tapping
                    // this tile views the photo instead of opening the chooser.
                    iv.setOnClickListener(null);
                    clear.setVisibility(View.VISIBLE);
                    applyPicBrowserClick(iv, "");
                    applyClearClickListener(lastView, clear);
                }
            }
        }
    }

    /**
     * Asks the camera to write directly into "delivery.jpg" under CommitPhontoPath, after creating
     * the directory. Kept photos are named "<n>picture.jpg", so the camera never overwrites one. If
     * no app handles the intent, nothing happens.
     */
    private void handleCameraShutter(int position) {
        // Without mounted external storage no camera is started and a prompt asks for an SD card.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(CommitPhontoPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(dir, "delivery.jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(
                        intent,
                        IMAGE_CALLBACK);
            } catch (ActivityNotFoundException e) {

            }

        } else {
            showToast("没有外部存储设备，请插入SD卡!");
        }
    }

    /**
     * Looks for a tile whose clear icon is not visible, which marks the plus tile; every thumbnail
     * sets its clear icon visible. Returns false when all tiles are thumbnails, for example after
     * the limit replaced the plus tile.
     */
    private boolean hasPlusPic() {
        int count = activity_delivery_needs_pic_container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = activity_delivery_needs_pic_container.getChildAt(i);
            if (child != null) {
                View clear = child.findViewById(R.id.activity_delivery_needs_pic_clear);
                if (clear.getVisibility() != View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否超出限制
     *
     * @return
     */
    private boolean beyondLimit() {
        // Counts every child, plus tile included, against PIC_LIMIT - 1. With PIC_LIMIT 6 the
        // container holds four photos and the plus tile at count 5, so the next photo fills the
        // plus tile and the maximum is five photos.
        int count = activity_delivery_needs_pic_container.getChildCount();
        return count >= PIC_LIMIT - 1;
    }

    /**
     * Builds the starting plus tile with the plus image, the add listener and a clear listener;
     * its clear icon is left as the layout sets it, which hasPlusPic relies on to tell it from a
     * thumbnail.
     */
    private void addPlusPictures() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_worker_valuation_pic_item, null);
        final ImageView icon = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
        ImageView clear = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_clear);
        icon.setImageResource(R.drawable.activity_needs_pic_plus);
        applyAddClickListener(icon);
        applyClearClickListener(view, clear);
        activity_delivery_needs_pic_container.addView(view);
    }

    /**
     * On tap, finds the tile's index, stores it in the shared position field and opens the
     * camera-or-gallery chooser, whose choices come back through this activity's onClick.
     */
    private void applyAddClickListener(final View icon) {
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tile is found by comparing icon instances, because the index can change as
                // photos are added or cleared.
                for (int i = 0; i < activity_delivery_needs_pic_container.getChildCount(); i++) {
                    View child = activity_delivery_needs_pic_container.getChildAt(i);
                    if (child != null && child.findViewById(R.id.activity_delivery_needs_pic_icon).equals(icon)) {
                        // The plus tile's index equals the number of photos before it.
                        position = activity_delivery_needs_pic_container.indexOfChild(child);
                        break;
                    }
                }
                // position is only -1 if the icon was not found among the children, in which case
                // no chooser opens.
                if (position != -1) {
                    agentLargeDialog = new AgentLargeDialog(v.getContext());
                    agentLargeDialog.showAPicChooseDialog(DeliveryNeedsActivity.this);
                }
            }
        });
    }

    /**
     * On tap, removes the tile, deletes its file and its pathList entry at the same index, and
     * restores a plus tile if none is left.
     */
    private void applyClearClickListener(final View parent, final View clear) {
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index is read before removeView, because after removal the tile is no longer
                // a child.
                int curPos = -1;
                for (int i = 0; i < activity_delivery_needs_pic_container.getChildCount(); i++) {
                    View child = activity_delivery_needs_pic_container.getChildAt(i);
                    if (child != null && child.findViewById(R.id.activity_delivery_needs_pic_clear).equals(clear)) {
                        curPos = activity_delivery_needs_pic_container.indexOfChild(child);
                        break;
                    }
                }
                activity_delivery_needs_pic_container.removeView(parent);
                // The index bound check skips the pathList step for a tile that has no entry, such
                // as the plus tile, whose index equals pathList's size.
                synchronized (pathList) {
                    if (curPos < pathList.size()) {
                        File file = new File(pathList.get(curPos));
                        file.delete();
                        pathList.remove(curPos);
                    }
                }

                // After clearing a photo that had filled the plus tile's slot, no plus tile
                // remains, so a new one is appended at the end to allow adding again.
                if (!hasPlusPic()) {
                    View view = LayoutInflater.from(DeliveryNeedsActivity.this).inflate(
                            R.layout.activity_worker_valuation_pic_item, null);
                    ImageView icon = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
                    icon.setImageResource(R.drawable.activity_needs_pic_plus);
                    applyAddClickListener(icon);
                    activity_delivery_needs_pic_container.addView(view);
                }
            }
        });
    }

    /**
     * On tap, finds the tile's index, stores it in the shared position field, and shows the photo
     * at that index in pathList in a preview dialog, decoded from its saved file. The url argument
     * is not read.
     */
    private void applyPicBrowserClick(final View icon, final String url) {
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (int i = 0; i < activity_delivery_needs_pic_container.getChildCount(); i++) {
                    View child = activity_delivery_needs_pic_container.getChildAt(i);
                    if (child != null && child.findViewById(R.id.activity_delivery_needs_pic_icon).equals(icon)) {
                        position = activity_delivery_needs_pic_container.indexOfChild(child);
                        break;
                    }
                }
                // An index at or beyond pathList's size has no saved photo, so nothing opens.
                synchronized (pathList) {
                    if (position < pathList.size()) {
                        DeliveryNeedsPicSelectDialog picSelectDialog = new DeliveryNeedsPicSelectDialog(DeliveryNeedsActivity.this);
                        Bitmap tempBitmap = BitmapFactory.decodeFile(pathList.get(position));
                        picSelectDialog.setImageBitmap(tempBitmap);
                        picSelectDialog.show();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Called by the tab strip when the visible page changes; the page at that index in mTabViews
     * is asked to load its data.
     */
    @Override
    public void onPageChanged(int position) {
        getCurrentPage(position).requestData();
    }

    /**
     * The cast holds because mTabViews is only filled from the tab response with inflated
     * DeliveryNeedsDoorPage views.
     */
    private DeliveryNeedsDoorPage getCurrentPage(int position) {
        return (DeliveryNeedsDoorPage) mTabViews.get(position);
    }

    /**
     * Index of the last tapped picture tile, shared by the add, browse and camera paths, and -1
     * until a tile is tapped.
     */
    private int position = -1;        //初始为-1
    /**
     * Counts the plus tile, so 6 allows five photos; see beyondLimit.
     */
    private int PIC_LIMIT = 6;
    /**
     * Absolute paths of saved photos in thumbnail order; the upload, clear and browse paths all
     * read it by index.
     */
    ArrayList<String> pathList = new ArrayList<String>();
    /**
     * The last cropped bitmap; getCurrentPhoto writes it to disk and scales it into a thumbnail.
     */
    private Bitmap currentBitmap = null;
    private AgentLargeDialog agentLargeDialog;

    /**
     * Photo directory, used both as the camera's output location and as the folder for numbered
     * photos.
     */
    private String CommitPhontoPath = AppConstants.CAMERA_SAVE_PATH;

    /**
     * Serves both the chooser dialog's two tagged options and the action-bar buttons. A view
     * tagged for the camera or the album closes the chooser and starts that path; the ID switch
     * then handles back and the location button.
     */
    @Override
    public void onClick(View v) {
        // The tag checks come before the ID switch; both run on every click, and a tagged view
        // whose ID is not listed falls to the default case.
        if ("在线拍照".equals(v.getTag())) {
            if(agentLargeDialog.isShowing()) agentLargeDialog.dismiss();
            handleCameraShutter(position);
        } else if ("本地相册".equals(v.getTag())) {
            if(agentLargeDialog.isShowing()) agentLargeDialog.dismiss();
            handleCameraGallery();
        }
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.actionbar_home_tv_right:
                // Location starts only while no lookup has succeeded; once locationSuccess is true
                // further taps do nothing.
                if (!locationSuccess){
                    startCityLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The custom action bar is built when the options menu is created, which is also when
     * actionbar_tv_right gets assigned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * method name: homepageActionBar<BR>
     * description: 初始化ActionBar<BR>
     */
    private void homepageActionBar() {
        // Replaces the default action bar content with a custom view holding back, title and a
        // right-hand button; the button's text later shows the location result.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setElevation(0);
        mActionBar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);

        TextView actionbar_tv_title = (TextView) v
                .findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v
                .findViewById(R.id.actionbar_home_tv_left);

        // Kept in the static field so CityLocationHandler can update it from its static context.
        actionbar_tv_right = (TextView) v
                .findViewById(R.id.actionbar_home_tv_right);

        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_title.setText("发布需求");
        actionbar_tv_right.setText("开始定位");

        // This activity handles the right-hand tap in onClick by starting a location lookup.
        actionbar_tv_right.setOnClickListener(this);
        mActionBar.setCustomView(v, layout);
        mActionBar.setDisplayShowCustomEnabled(true);

        //去除ToolBar左右两侧padding
        Toolbar parent = (Toolbar) mActionBar.getCustomView().getParent();
        // Zero insets let the custom view span the toolbar's full width.
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * Loading dialog shown while a location lookup runs; it is dismissed when a result arrives or
     * a new lookup starts.
     */
    private Dialog locationDialog = null;
    /**
     * Created once per activity; its weak reference lets the activity be collected while a lookup
     * is still pending.
     */
    private CityLocationHandler cityLocationHandler = new CityLocationHandler(this);

    /**
     * Closes any earlier loading dialog, then starts a lookup only when the GPS provider is
     * enabled; otherwise it shows the no-location error without showing a dialog.
     */
    private void startCityLocation() {
        Mlog.log("DeliveryNeedsActivity-startCityLocation-开始定位...");
        locationDialogCancel();
        //查看GPS定位是否开启,如果开启,才进行定位操作
        LocationManager manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked; with GPS off, the lookup is not started even if
        // network location is available.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //展示正在定位的弹窗
            locationDialogCancel();
            locationDialog = FrameUtils.createLoadingDialog(this,"正在定位城市...");
            locationDialog.show();
            //开始定位, 结果通过handler返回
            HmdAgentApplication.startLocationClient(cityLocationHandler);
        } else {
            // Reuses the application's no-location type so the same message appears as when a
            // lookup fails for that reason.
            showLocationError(HmdAgentApplication.LOC_TYPE_NO_LOCATION);
        }
    }

    /**
     * Maps a location type to a toast message: the no-location and network-failed types get
     * specific text, and any other type falls back to the generic retry message.
     */
    private static void showLocationError(int locType) {
        String toastMsg = "定位失败,请重试";
        switch (locType) {
            case HmdAgentApplication.LOC_TYPE_NO_LOCATION:
                //无法获取有效定位依据
                toastMsg = "无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位。";
                break;
            case HmdAgentApplication.LOC_TYPE_NETWORK_FAILED:
                //网络异常
                toastMsg = "网络异常，请确认当前测试手机网络是否通畅，尝试重新请求定位。";
                break;
            default:
                break;
        }
        // Shows the toast on the static mInstance, which is the most recently created activity.
        ToastUtils.show(mInstance, toastMsg);
    }

    /**
     * Static with a weak reference, so a pending location result does not keep a finished activity
     * alive; a result that arrives after the activity is gone is dropped. Message 1 carries a
     * BDLocation in obj; message 2 carries the location type in arg1 for the error toast.
     */
    static class CityLocationHandler extends Handler {
        WeakReference<DeliveryNeedsActivity> activityReference;

        public CityLocationHandler(DeliveryNeedsActivity activity) {
            activityReference = new WeakReference<DeliveryNeedsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A collected activity makes the message a no-op, so a late result never touches a
            // finished screen.
            DeliveryNeedsActivity activity = activityReference.get();
            if (activity == null) return;
            // The loading dialog is closed before the message type is checked, so it goes away for
            // errors, successes and unknown messages.
            activity.locationDialogCancel();
            switch (msg.what){
                // A failure shows the matching toast and changes the button text, leaving
                // locationSuccess false so the user can tap again.
                case 2:
                    int locType = msg.arg1;
                    showLocationError(locType);
                    actionbar_tv_right.setText("定位失败");
                    break;

                case 1:
                    activity.locationDialogCancel();
                    BDLocation mLocation = (BDLocation) msg.obj;
                    Mlog.log("DeliveryNeedsActivity-百度定位-消息队列接收到定位结果-"+mLocation);
                    Mlog.log("DeliveryNeedsActivity-百度定位-当前用户地址：" + mLocation.getAddrStr());
                    StringBuilder addBuilder = new StringBuilder();
                    addBuilder.append(mLocation.getProvince() + "、");
                    // Province equal to city marks a directly governed city, so the city is not
                    // appended a second time; the builder is not used after this.
                    if (!mLocation.getProvince().equals(mLocation.getCity())) {
                        //不是直辖市
                        addBuilder.append(mLocation.getCity() + "、");
                    }
                    addBuilder.append(mLocation.getDistrict() + "、");
                    // The button shows the full address string from the result, not the built
                    // province, city and district text.
                    actionbar_tv_right.setText(mLocation.getAddrStr());
                    // Setting the flag makes onClick skip further lookups.
                    locationSuccess = true;
                    break;

                default:
                    break;
            }
        }

    }
    /**
     * Left empty; all view setup happens in findViews, which onCreate calls first.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * 关闭定位加载框
     */
    private void locationDialogCancel() {
        // Cancels only a dialog that is showing and then drops the reference, so a later call
        // finds null and does nothing.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.cancel();
            locationDialog = null;
        }
    }

    /**
     * Runs after findViews, so the district spinner is bound by the time its adapter is checked
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Set on the first resume only, so the district picked stays after returning from the
        // camera, gallery or crop screens.
        if (activity_delivery_needs_construction_spinner.getAdapter() == null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.app_spinner_layout, AreaList);
            activity_delivery_needs_construction_spinner.setAdapter(adapter);
        }
    }
}
