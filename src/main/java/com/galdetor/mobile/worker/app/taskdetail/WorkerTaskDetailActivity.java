/*
 * Shows one task's details: a header with the customer's head image, name, credit and install
 * date, the site address, and a two-page tab pager below it. onCreate reads a BiddingBean and two
 * flags from the intent extras, then findViews wires the buttons, inflates both pages and gives
 * each page this activity through setupController. The tab labels and the pager keep each other in
 * step: a tab click restyles the tab and moves the pager, and a swipe restyles through
 * onPageSelected. setDetailPageBean must store the detail bean before the bidding icon or the
 * evaluation icon is used, because both of their click paths read it.
 */
package com.galdetor.mobile.worker.app.taskdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabViewPager;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.dialog.WorkerDetailDialog;
import com.galdetor.mobile.worker.app.homepage.BiddingActivity;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderCompetitiveBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;
import com.galdetor.mobile.worker.app.taskdetail.pageview.WorkerBiddingListPage;
import com.galdetor.mobile.worker.app.taskdetail.pageview.WorkerDetailListPage;
import com.galdetor.mobile.worker.app.taskdetail.request.WorkerEvaluateAgentRequest;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class WorkerTaskDetailActivity extends BaseActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = WorkerTaskDetailActivity.class.getSimpleName();
    // 订单详情
    private TaskDetailWorkerInfoBean taskDetailWorkerInfoBean;
    private WorkerOrderDetailDto orderDetailDto;
    /**
     * Set only by the two-argument setSelectWorker; the one-argument overload changes
     * hasSelectWorker and leaves this value as it was.
     */
    private String workerNumber = "";
    // 是否选中了师傅
    private boolean hasSelectWorker;
    /**
     * The serializable "bean" extra; it supplies the hsid for getHsid and the install time and
     * address shown by fillUserContent.
     */
    private BiddingBean biddingBean;
    private TextView activity_worker_task_detail_tab_today_info;
    private TextView activity_worker_task_detail_tab_taskinfo;
    private TextView worker_delivery_has_evaluation_icon;
    private ImageView  worker_delivery_bidding_icon;
    private NetworkImageView activity_worker_task_detail_head_icon;
    private TextView activity_worker_task_detail_constuction_location;
    private TextView activity_worker_task_detail_name;
    private TextView activity_worker_task_detail_level;
    private TextView activity_worker_task_detail_install_date;

    private TabViewPager mTabViewPager;
    /**
     * Index 0 is the WorkerBiddingListPage behind the today tab and index 1 is the
     * WorkerDetailListPage behind the task detail tab; onClick, onPageSelected and the cast in
     * setDetailPageBean all depend on the order findViews adds them in.
     */
    private List<View> mTabViews = new ArrayList<>();
    /**
     * From the "readyBidd" extra, false when absent; findViews reads it to show or hide the
     * bidding icon.
     */
    private boolean readyBidd = false;
    /**
     * From the "allowEvaluate" extra, false when absent; it is the last of the conditions checked
     * in isAllowEvaluate.
     */
    private boolean allowEvaluate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_task_detail_layout);
        biddingBean = (BiddingBean) getIntent().getExtras().getSerializable("bean");
        // Both flags are read before findViews runs, because findViews sets the bidding icon's
        // visibility from readyBidd.
        readyBidd = getIntent().getExtras().getBoolean("readyBidd", readyBidd);
        allowEvaluate = getIntent().getExtras().getBoolean("allowEvaluate", allowEvaluate);
        findViews();
        // The listener is built once here, before any click can reach requestEvaluateRequest,
        // which hands this same listener to every evaluation request.
        initEvaluateListener();
    }
    public String getHsid() {
        return biddingBean.getHsid();
    }
    private WorkerEvaluateAgentRequest workerEvaluateAgentRequest;
    /**
     * Sends the rating chosen in the evaluation dialog as a WorkerEvaluateAgentRequest on the
     * shared Netroid queue; the result arrives at taskWorkerListener.
     */
    protected void requestEvaluateRequest(String workerId, String userName, String star, String customerId, String orderHsId) {
        workerEvaluateAgentRequest = new WorkerEvaluateAgentRequest(taskWorkerListener, workerId, userName, star, customerId, orderHsId);
        workerEvaluateAgentRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(workerEvaluateAgentRequest);
    }

    /**
     * Shared by every evaluation request; it is assigned in initEvaluateListener, so it is null
     * until onCreate has run.
     */
    protected ResponseListener<BaseResponseBean<String>> taskWorkerListener;
    protected void initEvaluateListener() {
        taskWorkerListener = new ResponseListener<BaseResponseBean<String>>(this) {

            @Override
            public void onSuccess(BaseResponseBean<String> response) {
                // A success is acted on only when the response is non-null: the screen shows
                // "评价成功" and closes. A null response leaves the screen open. Errors and finish
                // only go to the base listener.
                if (response != null) {
                    showToast("评价成功");
                    finish();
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
     * Left empty; this activity builds its views in findViews, which onCreate calls directly.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back view inside the custom action bar layout; homepageActionBar sets this
            // activity as its listener.
            case R.id.actionbar_home_tv_back:
                this.finish();
                break;
                // 今日情况
            case R.id.activity_worker_task_detail_tab_today_info:
                // The tab is restyled first and then the pager moves. If setCurrentItem fires
                // onPageSelected, the same styling is applied again, so the result is the same
                // either way.
                todayPartClick();
                mTabViewPager.setCurrentItem(0);
                break;
                // 任务详情
            case R.id.activity_worker_task_detail_tab_taskinfo:
                taskdetailClick();
                mTabViewPager.setCurrentItem(1);
                break;
                // 投标
            case R.id.worker_delivery_bidding_icon:
                // Passes the last detail bean stored by setDetailPageBean to BiddingActivity under
                // the "bean" key. This screen is then finished, so leaving BiddingActivity does
                // not return here.
                Intent intent = new Intent(WorkerTaskDetailActivity.this, BiddingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", taskDetailWorkerInfoBean);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            // 评论
            case R.id.worker_delivery_has_evaluation_icon:
                // The dialog shows the signed-in user's name and head image from shared
                // preferences. On confirm it is dismissed first. The evaluation is sent only when
                // the order detail dto exists, using the dialog's star value and the dto's
                // customer id and hsid; otherwise the dialog just closes.
                final WorkerDetailDialog workerDetailDialog = new WorkerDetailDialog(v.getContext());
                workerDetailDialog.showWorkerDetailDialog(SharePrefUtils.getUserName(), SharePrefUtils.getHeadImg(),
                    new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                workerDetailDialog.dismiss();
                                if (taskDetailWorkerInfoBean.getWorkOrderDetailDto() != null) {
                                    requestEvaluateRequest(SharePrefUtils.getMemberId(), SharePrefUtils.getUserName(), workerDetailDialog.getStar()
                                        ,taskDetailWorkerInfoBean.getWorkOrderDetailDto().getCustomerId()
                                        , taskDetailWorkerInfoBean.getWorkOrderDetailDto().getHsid());
                                }
                            }
                        });
                break;
            default:
                break;

        }

    }

    public void setOrderDetailDto(WorkerOrderDetailDto orderDetailDto) {
        this.orderDetailDto = orderDetailDto;
    }

    /**
     * Stores the selection state together with a worker number; the overload below updates the
     * state alone.
     */
    public void setSelectWorker(boolean hasSelectWorker, String workerNumber) {
        this.hasSelectWorker = hasSelectWorker;
        this.workerNumber = workerNumber;
    }
    public void setSelectWorker(boolean hasSelectWorker) {
        this.hasSelectWorker = hasSelectWorker;

    }
    /**
     * 今日情况Tab选中状态
     */
    private void todayPartClick() {
        // The two styling methods mirror each other: the selected tab gets white text on the
        // activity_login_bg color, and the other tab gets the action bar text color on a
        // transparent background.
        activity_worker_task_detail_tab_today_info.setTextColor(getResources().getColor(R.color.app_white_color));
        activity_worker_task_detail_tab_taskinfo.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        activity_worker_task_detail_tab_today_info.setBackgroundColor(getResources().getColor(R.color.activity_login_bg));
        activity_worker_task_detail_tab_taskinfo.setBackgroundColor(getResources().getColor(R.color.app_transparent));
    }

    /**
     * 任务明细Tab选中状态
     */
    private void taskdetailClick() {
        activity_worker_task_detail_tab_taskinfo.setTextColor(getResources().getColor(R.color.app_white_color));
        activity_worker_task_detail_tab_today_info.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        activity_worker_task_detail_tab_today_info.setBackgroundColor(getResources().getColor(R.color.app_transparent));
        activity_worker_task_detail_tab_taskinfo.setBackgroundColor(getResources().getColor(R.color.activity_login_bg));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab styling in step when the user swipes. Only positions 0 and 1 are handled,
     * matching the two views in mTabViews.
     */
    @Override
    public void onPageSelected(int position) {
        if(position == 0) {
            todayPartClick();
        } else if(position == 1) {
            taskdetailClick();
        }
    }

    /**
     * Serves the views already inflated into mTabViews instead of creating pages. instantiateItem
     * returns the view itself as the page key, so isViewFromObject can compare by identity.
     * destroyItem detaches a view from the pager but keeps it in the list, so the same instance is
     * added back later.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTabViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(mTabViews.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            View item = mTabViews.get(position);
            ((ViewPager) view).addView(item, 0);
            return item;
        }


    }

    /**
     * Stores the bean that isAllowEvaluate and both icon click paths read. It shows the evaluation
     * icon when evaluation is allowed; nothing in this class hides the icon afterwards. It then
     * forwards the bean to the detail page at index 1.
     */
    public void setDetailPageBean(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean) {
        this.taskDetailWorkerInfoBean = taskDetailWorkerInfoBean;
        if (isAllowEvaluate()) {
            worker_delivery_has_evaluation_icon.setVisibility(View.VISIBLE);
        }
        ((WorkerDetailListPage)mTabViews.get(1)).setDetailPageBean(taskDetailWorkerInfoBean);
    }

    /**
     * The header is filled only when the bean has an order detail dto and a user is logged in;
     * otherwise every header view keeps its current content.
     */
    public void fillUserContent(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean) {


        if (taskDetailWorkerInfoBean.getWorkOrderDetailDto() != null) {
            UserLoginService loginService = UserLoginService.getInstance(this);
            List<OrderCompetitiveBean> orderCompetitiveBeans = taskDetailWorkerInfoBean.getWorkOrderCompetitiveDtoList();
            if (loginService.isLoginUser()) {
                if (!ListUtils.isEmpty(orderCompetitiveBeans)) {
                    // The label counts the competitive bids: with 3 bids it reads "今天情况(3)". A
                    // null or empty list keeps the existing label.
                    activity_worker_task_detail_tab_today_info.setText("今天情况("+orderCompetitiveBeans.size()+")");
                }
                HmdUtils.applyCircleImageView(activity_worker_task_detail_head_icon, taskDetailWorkerInfoBean.getWorkOrderDetailDto().getHeadImg());
                activity_worker_task_detail_name.setText(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getUserName());
                // The credit is the dto's star value over a fixed 10; a star of "8" shows "信用度:
                // 8/10".
                activity_worker_task_detail_level.setText("信用度: " + taskDetailWorkerInfoBean.getWorkOrderDetailDto().getStar() + "/10");
                // The install date and site address come from the intent's biddingBean, not from
                // the bean passed in.
                String date = DateTimeUtils.getCurrenFormatTime(biddingBean.getInstallTime());
                activity_worker_task_detail_install_date.setText("安装日期：" + date);
                activity_worker_task_detail_constuction_location.setText("工地地址：" + biddingBean.getAddress());
            }
        }
    }

    public boolean isAllowEvaluate() {
        // Evaluation is allowed only when all three hold: the dto exists, its order status is
        // neither of the two listed codes, and the allowEvaluate extra was true. The null check
        // comes first so getOrderStatus is never called on a missing dto. A null status passes,
        // because equals on a string literal returns false for null.
        return taskDetailWorkerInfoBean.getWorkOrderDetailDto() != null
            && !"@!@6013".equals(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getOrderStatus())
            && !"@!@6015".equals(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getOrderStatus()) && allowEvaluate;
    }

    @Override
    protected void findViews() {
        worker_delivery_bidding_icon = (ImageView) findViewById(R.id.worker_delivery_bidding_icon);
        worker_delivery_bidding_icon.setOnClickListener(this);

        worker_delivery_has_evaluation_icon = (TextView) findViewById(R.id.worker_delivery_has_evaluation_icon);
        worker_delivery_has_evaluation_icon.setOnClickListener(this);

        if (readyBidd) {
            worker_delivery_bidding_icon.setVisibility(View.VISIBLE);
        } else {
            worker_delivery_bidding_icon.setVisibility(View.GONE);
        }

        activity_worker_task_detail_head_icon = (NetworkImageView) findViewById(R.id.activity_worker_task_detail_head_icon);
        activity_worker_task_detail_name = (TextView) findViewById(R.id.activity_worker_task_detail_name);
        activity_worker_task_detail_level = (TextView) findViewById(R.id.activity_worker_task_detail_level);
        activity_worker_task_detail_install_date = (TextView) findViewById(R.id.activity_worker_task_detail_install_date);
        activity_worker_task_detail_constuction_location = (TextView) findViewById(R.id.activity_worker_task_detail_constuction_location);
        mTabViewPager = (TabViewPager) findViewById(R.id.activity_worker_task_detail_tab_pager);

        // Page order is fixed here: the bidding list becomes index 0 and the detail list becomes
        // index 1.
        View view = getLayoutInflater().inflate(R.layout.activity_worker_task_detail_tab_pager_workerlist, null);
        ((WorkerBiddingListPage) view).setupController(this);
        mTabViews.add(view);
        view = getLayoutInflater().inflate(R.layout.activity_worker_task_detail_tab_pager_detail, null);
        ((WorkerDetailListPage) view).setupController(this);
        mTabViews.add(view);

        mTabViewPager.setFocusableInTouchMode(false);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        mTabViewPager.setAdapter(pagerAdapter);
        // Registering this activity lets swipes reach onPageSelected so the tab styling follows
        // the pager.
        mTabViewPager.setOnPageChangeListener(this);


        activity_worker_task_detail_tab_today_info = (TextView) findViewById(R.id.activity_worker_task_detail_tab_today_info);
        activity_worker_task_detail_tab_taskinfo = (TextView) findViewById(R.id.activity_worker_task_detail_tab_taskinfo);
        activity_worker_task_detail_tab_today_info.setOnClickListener(this);
        activity_worker_task_detail_tab_taskinfo.setOnClickListener(this);
        // Simulating a click runs onClick for the today tab, which styles it and selects page 0.
        // It comes last because that path needs both tab views found and the pager's adapter
        // already set.
        activity_worker_task_detail_tab_today_info.performClick();
    }

    /**
     * onStart and the later lifecycle overrides only delegate to the base class, so they add no
     * work of their own.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is built each time the options menu is created, before the base
        // class builds the menu.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 主页Action bar设置
     */
    private void homepageActionBar() {
        // 显示Logo 现实标题，显示自定义的View.
        ActionBar bar = getSupportActionBar();
        // Zero elevation removes the bar's shadow. The custom view fills the bar, and its back
        // view routes to this activity's onClick.
        bar.setElevation(0f);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v.findViewById(R.id.actionbar_home_tv_left);

        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);

        actionbar_tv_title.setText("任务详情");

        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The cast expects the custom view's direct parent to be a Toolbar, as with the support
        // action bar. Clearing that Toolbar's content insets lets the custom view span the full
        // width without a left gap.
        Toolbar toolbar=(Toolbar)bar.getCustomView().getParent();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
