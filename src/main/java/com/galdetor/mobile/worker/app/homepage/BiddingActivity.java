/*
 * Shows a bidding form for one work order, passed in as a serialized TaskDetailWorkerInfoBean, and
 * submits the worker's bid. onCreate binds the views, creates both response listeners, then builds
 * one price row per product in the order's job string, shows the order images, and requests the
 * worker's suggested prices, which fill the rows. Each edit of a row recomputes the shared price
 * total. The Submit button in the action bar checks that every row is filled, builds a "name x
 * price x quantity" string from the rows and queues the commit request. The commit listener then
 * closes the screen when the request finishes.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.homepage.bean.BiddTimeBean;
import com.galdetor.mobile.worker.app.homepage.bean.UserCenterBean;
import com.galdetor.mobile.worker.app.homepage.request.BiddingCommitRequest;
import com.galdetor.mobile.worker.app.homepage.request.BiddingTimeRequest;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderImageDto;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BiddingActivity extends BaseActionBarActivity implements View.OnClickListener {
    ViewGroup bidding_frame;
    TextView bidding_price; // 当前总的竞标价格 数字
    /**
     * Quantities taken from the job string, indexed by row position, so productNums[i] belongs to
     * the i-th child of bidding_frame.
     */
    String[] productNums;
    /**
     * Maps a product name to the cost text from the suggested-price response. Rows whose name has
     * no entry get an empty field.
     */
    private HashMap<String, String> productMap = new HashMap<String, String>();
    /**
     * The running bid total, recomputed from every row on each text change and sent as the bid
     * price on submit.
     */
    private int price;
    TextView bidding_description_content;// 订单描述
    HorizontalScrollView bidding_pic_scrollview;
    ViewGroup bidding_pic_container; // 装订单图片的容器
    CheckBox bidding_clean_cb;// 是否是重度污染
    View bidding_clean_label; // 是否是重度污染文本
    TextView bidding_install_date; // 安装日期
    TextView bidding_install_location; // 安装地址
    EditText bidding_description_et; // 投标人自己的订单描述
    TextView bidding_note; // 平台的通知
    private TaskDetailWorkerInfoBean taskDetailWorkerInfoBean;
    private DeliveryNeedsPicSelectDialog deliveryNeedsPicSelectDialog;

    protected ResponseListener<BaseResponseBean<UserCenterBean>> taskDetailWorkerListener;

    protected ResponseListener<BaseResponseBean<BiddTimeBean>> biddingTimeListener;
    private BiddingCommitRequest biddingCommitRequest;
    private BiddingTimeRequest biddingTimeRequest;
    private Dialog uploadImageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidding_layout);
        // The order matters here. findViews creates the loading dialog that the commit listener
        // uses, and initBiddingTimeListener must run before biddContent, because biddContent calls
        // requestTime with biddingTimeListener.
        findViews();
        initBiddingTimeListener();
        initBiddingListener();
        Bundle bundle = getIntent().getExtras();
        // The caller must put the order under the extra key "bean". If that extra is missing, none
        // of the rows, images or labels are filled.
        taskDetailWorkerInfoBean = (TaskDetailWorkerInfoBean) bundle.getSerializable("bean");
        if (taskDetailWorkerInfoBean != null) {
            // The image strip is made visible only when the order has at least one image.
            // Otherwise it keeps its layout visibility.
            if (!ListUtils.isEmpty(taskDetailWorkerInfoBean.getWorkOrderImageDtoList())) {
                bidding_pic_scrollview.setVisibility(View.VISIBLE);
                addPictures();
            }
            this.biddContent();
            bidding_description_content.setText(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getDescription());
            String date = DateTimeUtils.getCurrenFormatTime(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getInstallTime());
            bidding_install_date.setText("安装日期: " + date);
            bidding_install_location.setText("安装地址: " + taskDetailWorkerInfoBean.getWorkOrderDetailDto().getAddress());
        }
    }

    /**
     * The job string is a colon-separated list of entries in the form name, "x", quantity. For
     * example, "Doorx2:Windowx3" gives two rows, "Door" with quantity 2 and "Window" with quantity
     * 3. Each row has a price field, and its unit label shows price times quantity.
     */
    private void biddContent() {
        WorkerOrderDetailDto orderDetailDto = taskDetailWorkerInfoBean.getWorkOrderDetailDto();
        String joborder = orderDetailDto.getJobJson();
        String[] str = joborder.split(":");
        productNums = new String[str.length];
        for (int i = 0; i < str.length; i++) {
            View page = LayoutInflater.from(this).inflate(R.layout.activity_delivery_needs_door_item, null);
            final TextView activity_delivery_needs_door_item_type = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_type);
            final EditText activity_delivery_needs_door_item_et = (EditText) page.findViewById(R.id.activity_delivery_needs_door_item_et);
            activity_delivery_needs_door_item_et.setBackgroundResource(R.drawable.app_et_darken_bg);
            final TextView activity_delivery_needs_door_item_unit = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_unit);
            // The text before the first "x" is the product name and the text after it is the
            // quantity. Both are final so the TextWatcher below can use them.
            final String name = str[i].split("x")[0];
            final String number = str[i].split("x")[1];
            activity_delivery_needs_door_item_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Redraws this row's subtotal and then the overall total on every edit. If the
                    // price is 150 and the quantity is 2, the unit label reads "x 2 = 300".
                    // Clearing the field shows "= 0".
                    String label = activity_delivery_needs_door_item_et.getText().toString();
                    if (!StringUtils.isEmpty(label)) {
                        int price = Integer.parseInt(activity_delivery_needs_door_item_et.getText().toString()) * Integer.parseInt(number);
                        activity_delivery_needs_door_item_unit.setText("x " + number + " = " + price);
                    } else {
                        activity_delivery_needs_door_item_unit.setText("x " + number + " = 0");
                    }
                    // The whole total is recomputed rather than adjusted by this row's change, so
                    // rows filled in by the price response are counted too.
                    getTotalBiddingPrice();
                }
            });
            activity_delivery_needs_door_item_type.setText(name);
            // The quantity is stored by row index so requestBidddingRequest can send it without
            // parsing the job string again.
            productNums[i] = number;
            activity_delivery_needs_door_item_unit.setText("x " + number + " = 0");
            bidding_frame.addView(page);
        }
        // The suggested-price request is sent only after all rows exist, because its listener
        // fills the price fields of the rows already in bidding_frame.
        requestTime(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getOrderCode(), SharePrefUtils.getMemberId(), String
                .valueOf(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getInstallTime()));
    }

    // 获取总的竞标价格
    private void getTotalBiddingPrice() {
        // The total is reset before summing, so repeated calls do not add up.
        price = 0;
        WorkerOrderDetailDto orderDetailDto = taskDetailWorkerInfoBean.getWorkOrderDetailDto();
        String joborder = orderDetailDto.getJobJson();
        String[] str = joborder.split(":");
        // This loop pairs child i with job entry i, so it depends on biddContent having added the
        // rows in job-string order.
        for (int i = 0; i < bidding_frame.getChildCount(); i++) {
            View biddingItem = bidding_frame.getChildAt(i);
            final EditText activity_delivery_needs_door_item_et = (EditText) biddingItem
                    .findViewById(R.id.activity_delivery_needs_door_item_et);
            activity_delivery_needs_door_item_et.setBackgroundResource(R.drawable.app_et_darken_bg);
            final String number = str[i].split("x")[1];
            String count = activity_delivery_needs_door_item_et.getText().toString();
            // Rows with an empty price add nothing. For rows "Door" at 150 × 2 and "Window" at 80
            // × 3, the total is 300 + 240 = 540, shown as "¥540".
            if (!StringUtils.isEmpty(number) && !StringUtils.isEmpty(count)) {
                price = price + Integer.parseInt(count) * Integer.parseInt(number);
            }
        }
        bidding_price.setText("¥" + price);
    }

    //添加图片
    private void addPictures() {
        // Old thumbnails are cleared first, so calling this again does not add the images twice.
        bidding_pic_container.removeAllViews();

        ArrayList<String> urlList = new ArrayList<String>();
        for (OrderImageDto orderImageDto : taskDetailWorkerInfoBean.getWorkOrderImageDtoList()) {
            urlList.add(orderImageDto.getImgUrl());
        }

        for (final String url : urlList) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_delivery_needs_pic_item, null);
            NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
            NetroidManager.displayImage(url, icon);
            bidding_pic_container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One preview dialog is created lazily and reused. Any preview already showing
                    // is dismissed before the newly tapped image's URL is set and the dialog is
                    // shown again.
                    if (deliveryNeedsPicSelectDialog == null) {
                        deliveryNeedsPicSelectDialog = new DeliveryNeedsPicSelectDialog(BiddingActivity.this);
                    }

                    if (deliveryNeedsPicSelectDialog.isShowing()) {
                        deliveryNeedsPicSelectDialog.dismiss();
                    }

                    deliveryNeedsPicSelectDialog.setImageUrl(url);
                    deliveryNeedsPicSelectDialog.show();
                }
            });
        }
    }

    // 请求竞标业务接口
    protected void requestBidddingRequest() {
        // Every row must have a price. The first empty row stops the submit with a toast naming
        // that product, and no dialog is shown and no request is sent.
        for (int i = 0; i < bidding_frame.getChildCount(); i++) {
            View biddingItem = bidding_frame.getChildAt(i);
            final TextView activity_delivery_needs_door_item_type = (TextView) biddingItem
                    .findViewById(R.id.activity_delivery_needs_door_item_type);
            final EditText activity_delivery_needs_door_item_et = (EditText) biddingItem
                    .findViewById(R.id.activity_delivery_needs_door_item_et);
            if (StringUtils.isEmpty(activity_delivery_needs_door_item_et.getText().toString())) {
                showToast("请填写" + activity_delivery_needs_door_item_type.getText().toString() + "的价格");
                return;
            }
        }
        // The loading dialog is shown only after validation passes. The commit listener's onFinish
        // dismisses it.
        if (!uploadImageDialog.isShowing()) {
            uploadImageDialog.show();
        }

        StringBuffer buffer = new StringBuffer();
        UserLoginService userLoginService = UserLoginService.getInstance(this);
        for (int i = 0; i < bidding_frame.getChildCount(); i++) {
            View biddingItem = bidding_frame.getChildAt(i);
            final TextView activity_delivery_needs_door_item_type = (TextView) biddingItem
                    .findViewById(R.id.activity_delivery_needs_door_item_type);
            final EditText activity_delivery_needs_door_item_et = (EditText) biddingItem
                    .findViewById(R.id.activity_delivery_needs_door_item_et);

            String productName = activity_delivery_needs_door_item_type.getText().toString();
            String productPrice = activity_delivery_needs_door_item_et.getText().toString();
            String productNum = productNums[i];

            // After validation every row passes this check, so each row adds an entry such as
            // "Doorx150x2:".
            if (!StringUtils.isEmpty(activity_delivery_needs_door_item_et.getText().toString())) {
                buffer.append(productName + "x" + productPrice + "x" + productNum + ":");
            }

        }
        // Removes the trailing colon, so the rows join into a string such as
        // "Doorx150x2:Windowx80x3".
        buffer.delete(buffer.length() - 1, buffer.length());
        String competitiveJson = buffer.toString();
        String specialJson = "";
        // Heavy-pollution status comes from the checkbox's selected flag, which the click
        // listeners below toggle, and not from its checked state. Selected sends "1" and anything
        // else sends "0".
        if (bidding_clean_cb.isSelected()) {
            specialJson = "1";
        } else {
            specialJson = "0";
        }

        // The request token is the MD5 digest of the order code.
        String uutoken = DigestUtils.md5(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getOrderCode());

        // The total sent here is the field price, which reflects the latest text change. The
        // avatar comes from the logged-in user's info.
        biddingCommitRequest = new BiddingCommitRequest(taskDetailWorkerListener, taskDetailWorkerInfoBean.getWorkOrderDetailDto()
                .getHsid(), String.valueOf(price), competitiveJson, bidding_description_et.getText().toString(), specialJson,
                userLoginService.getMemberId(), userLoginService.getUserInfo().getHeadImg(),
                String.valueOf(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getInstallTime()), uutoken);
        // A forced update makes the queue fetch a new response and not reuse a cached one.
        biddingCommitRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(biddingCommitRequest);
    }

    /**
     * Queues the suggested-price request for this order, member and install time. The result
     * arrives in biddingTimeListener.
     */
    protected void requestTime(String orderNo, String memberId, String demandTime) {
        biddingTimeRequest = new BiddingTimeRequest(biddingTimeListener, orderNo, memberId, demandTime);
        biddingTimeRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(biddingTimeRequest);
    }

    // 请求竞标价格接口
    protected void initBiddingTimeListener() {
        // The cost map is emptied before the new listener is built, so a later response fills it
        // from scratch.
        productMap.clear();
        biddingTimeListener = new ResponseListener<BaseResponseBean<BiddTimeBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<BiddTimeBean> response) {
                if (response != null) {
                    // The professional string has entries like "Doorx120/unit" separated by
                    // colons. The cost kept is the text between "x" and "/", which here is "120".
                    String professionalJson = response.getData().getProfessionalJson();
                    String[] str = professionalJson.split(":");
                    for (int i = 0; i < str.length; i++) {
                        final String product = str[i].split("x")[0];
                        final String cost = str[i].split("x")[1].split("/")[0];
                        productMap.put(product, cost);
                    }

                    for (int i = 0; i < bidding_frame.getChildCount(); i++) {
                        View page = bidding_frame.getChildAt(i);
                        TextView activity_delivery_needs_door_item_type = (TextView) page
                                .findViewById(R.id.activity_delivery_needs_door_item_type);
                        EditText activity_delivery_needs_door_item_et = (EditText) page
                                .findViewById(R.id.activity_delivery_needs_door_item_et);
                        // Each row is matched to a cost by its displayed product name. A name the
                        // response does not list leaves the field empty.
                        String productCost = productMap.get(activity_delivery_needs_door_item_type.getText().toString());
                        if (StringUtils.isEmpty(productCost)) {
                            productCost = "";
                        }
                        // Setting the text fires the row's TextWatcher, so the subtotal and the
                        // bid total update with each filled price.
                        activity_delivery_needs_door_item_et.setText(productCost);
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

    protected void initBiddingListener() {
        // Handles the result of the bid commit. On success it shows a toast and opens
        // WorkerHomeActivity. On error it shows a failure toast.
        taskDetailWorkerListener = new ResponseListener<BaseResponseBean<UserCenterBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<UserCenterBean> response) {
                if (response != null) {
                    showToast("抢标成功");
                    startActivity(new Intent(BiddingActivity.this, WorkerHomeActivity.class));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is checked before it is dismissed. The activity is then
                // finished here, so the bidding screen closes after this callback.
                if (uploadImageDialog.isShowing()) {
                    uploadImageDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                showToast("抢标失败");
            }
        };
    }

    @Override
    protected void findViews() {
        // The loading dialog is created here because both the submit path and the commit listener
        // use it.
        uploadImageDialog = FrameUtils.createLoadingDialog(this, "提交中...");
        bidding_frame = (ViewGroup) findViewById(R.id.bidding_frame);
        bidding_price = (TextView) findViewById(R.id.bidding_price);
        bidding_description_content = (TextView) findViewById(R.id.bidding_description_content);
        bidding_pic_scrollview = (HorizontalScrollView) findViewById(R.id.bidding_pic_scrollview);
        bidding_pic_container = (ViewGroup) findViewById(R.id.bidding_pic_container);
        bidding_install_date = (TextView) findViewById(R.id.bidding_install_date);
        bidding_install_location = (TextView) findViewById(R.id.bidding_install_location);
        bidding_price = (TextView) findViewById(R.id.bidding_price);
        bidding_clean_cb = (CheckBox) findViewById(R.id.bidding_clean_cb);
        bidding_clean_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected flag that requestBidddingRequest reads as the
                // heavy-pollution choice.
                bidding_clean_cb.setSelected(!bidding_clean_cb.isSelected());
            }
        });
        bidding_clean_label = (TextView) findViewById(R.id.bidding_clean_label);
        bidding_clean_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label performs a click on the checkbox, so both views toggle the
                // same selected flag.
                bidding_clean_cb.performClick();
            }
        });
        bidding_description_et = (EditText) findViewById(R.id.bidding_description_et);
        bidding_note = (TextView) findViewById(R.id.bidding_note);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // This activity listens for clicks on the custom action bar's back and Submit views, which
        // homepageActionBar registers.
        switch (v.getId()) {
        case R.id.actionbar_home_tv_back:
            finish();
            break;
        case R.id.actionbar_home_tv_right:
            requestBidddingRequest();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is built each time the options menu is created. That is also when
        // the Submit button gets its click listener.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        final ActionBar bar = getSupportActionBar();

        // 去除自带阴影
        bar.setElevation(0);
        // 设置actionbar 左侧icon是否显示隐藏
        bar.setDisplayShowHomeEnabled(true);
        // 自定义Actionbar标题栏
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Match-parent parameters let the custom title view fill the whole action bar.
        android.support.v7.app.ActionBar.LayoutParams layout = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);

        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setText("提交");
        actionbar_tv_title.setText("正在抢标");
        actionbar_tv_right.setOnClickListener(this);

        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar so that its content insets can be set to
        // zero, which lets the custom bar reach both screen edges.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    /**
     * The lifecycle overrides from here down only call through to the superclass.
     */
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
