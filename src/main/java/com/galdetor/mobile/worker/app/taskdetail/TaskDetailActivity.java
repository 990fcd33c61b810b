/*
 * Shows one task in two swipeable tab pages with two bottom actions: calling the selected worker
 * and opening the valuation screen. onCreate reads the delivery bean from the intent, then
 * findViews builds the pager, gives both page views this activity and selects the first tab. Tab
 * taps and swipes both end in todayPartClick or taskdetailClick, so the highlight follows the
 * visible page. The public setters and fill methods store state that onClick reads later. Nothing
 * inside this class calls them, so outside callers decide when the bottom buttons work.
 */
package com.galdetor.mobile.worker.app.taskdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabViewPager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerDeliveryInfoBean;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;
import com.galdetor.mobile.worker.app.taskdetail.pageview.TaskDetailWorkerDetailListPage;
import com.galdetor.mobile.worker.app.taskdetail.pageview.TaskDetailWorkerListPage;
import com.galdetor.mobile.worker.app.workervaluation.WorkerValuationActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseActionBarActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final String TAG = TaskDetailActivity.class.getSimpleName();

    /**
     * Number dialed by the left button; stays empty unless the two-argument setSelectWorker
     * supplies a login name.
     */
    private String workerNumber="";
    private TabViewPager mTabViewPager;
    private TextView activity_task_detail_tab_today_info;
    private TextView activity_task_detail_tab_taskinfo;
    private TextView activity_task_detail_bottom_left;
    private TextView activity_task_detail_bottom_right;
    /**
     * Fixed order: index 0 is the worker list page, index 1 the detail page; the adapter and
     * setDetailPageBean both index into it.
     */
    private List<View> mTabViews = new ArrayList<View>();
    private TextView activity_task_detail_install_date;
    private TextView activity_task_detail_constuction_location;
    private NetworkImageView activity_task_detail_head_icon;
    private TextView activity_task_detail_name;
    private AgentRatingBar activity_task_detail_level;
    private WorkerDeliveryInfoBean workerDeliveryInfoBean;
    /**
     * Gates both bottom buttons; false until setSelectWorker runs.
     */
    private boolean hasSelectWorker;
    /**
     * Must be set with a non-empty order status, besides a selected worker, before the right
     * button opens the valuation screen.
     */
    private WorkerOrderDetailDto orderDetailDto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail_layout);
        // Expects a Serializable WorkerDeliveryInfoBean under key bean; getHsid and
        // fillUserContent read it later, so the starting intent must carry extras.
        workerDeliveryInfoBean = (WorkerDeliveryInfoBean) getIntent().getExtras().getSerializable("bean");

        // Runs after setContentView so findViewById can locate views in the inflated layout.
        findViews();

    }

    /**
     * Valid only after onCreate has stored the bean.
     */
    public String getHsid() {
        return workerDeliveryInfoBean.getHsid();
    }


    @Override
    public void onClick(View view) {
        int id= view.getId();
        switch(id){
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.activity_task_detail_tab_today_info://第一分页
                todayPartClick();
                // Colors are set directly before moving the pager, not left only to
                // onPageSelected.
                mTabViewPager.setCurrentItem(0);
                break;
            case R.id.activity_task_detail_tab_taskinfo:
                taskdetailClick();
                mTabViewPager.setCurrentItem(1);
                break;
            case R.id.activity_task_detail_bottom_left:
                //左下角按钮区域  联系安装人员

                if(hasSelectWorker){
                    // ACTION_CALL dials at once and needs the CALL_PHONE permission; after
                    // setSelectWorker(true) alone, workerNumber is still empty and the URI is just
                    // tel:.
                    Intent intentDial = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + workerNumber));
                    startActivity(intentDial);
                }else{
                    showToast("请选择工人竞标 ");
                }
                break;
            case R.id.activity_task_detail_bottom_right:
                // All three must hold: a stored order DTO, a non-empty status and a selected
                // worker; the DTO travels to WorkerValuationActivity under key bean.
                if(orderDetailDto!=null&&!StringUtils.isEmpty(orderDetailDto.getOrderStatus())&&hasSelectWorker){
                    Intent intent = new Intent(this,WorkerValuationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean",orderDetailDto);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // A separate check, not an else: with a worker selected but the DTO or status
                // missing, the tap does nothing and shows no toast.
                if(!hasSelectWorker){
                    showToast("订单未完成，不允许评价");
                }
                break;
        }
    }

    public void setOrderDetailDto(WorkerOrderDetailDto orderDetailDto) {
        this.orderDetailDto = orderDetailDto;
    }

    /**
     * Marks a worker as selected and stores loginName as the number the left button dials.
     */
    public void setSelectWorker(boolean select, String loginName){
        hasSelectWorker=select;
        workerNumber=loginName;

    }

    /**
     * Changes only the flag; any earlier workerNumber is kept.
     */
    public void setSelectWorker(boolean select){
        hasSelectWorker=select;

    }
    /**
     * White text on the login background color marks the first tab as active; the second tab gets
     * the action bar text color on a transparent background. taskdetailClick does the mirror
     * image.
     */
    private void todayPartClick(){
        activity_task_detail_tab_today_info.setTextColor(getResources().getColor(R.color.app_white_color));
        activity_task_detail_tab_taskinfo.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        activity_task_detail_tab_today_info.setBackgroundColor(getResources().getColor(R.color.activity_login_bg));
        activity_task_detail_tab_taskinfo.setBackgroundColor(getResources().getColor(R.color.app_transparent));
    }
    private void taskdetailClick(){
        activity_task_detail_tab_taskinfo.setTextColor(getResources().getColor(R.color.app_white_color));
        activity_task_detail_tab_today_info.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        activity_task_detail_tab_today_info.setBackgroundColor(getResources().getColor(R.color.app_transparent));
        activity_task_detail_tab_taskinfo.setBackgroundColor(getResources().getColor(R.color.activity_login_bg));
    }
    @Override
    protected void findViews() {

        activity_task_detail_head_icon = (NetworkImageView) findViewById(R.id.activity_task_detail_head_icon);
        activity_task_detail_name = (TextView) findViewById(R.id.activity_task_detail_name);
        activity_task_detail_level = (AgentRatingBar) findViewById(R.id.activity_task_detail_level);
        activity_task_detail_install_date = (TextView) findViewById(R.id.activity_task_detail_install_date);
        activity_task_detail_constuction_location = (TextView) findViewById(R.id.activity_task_detail_constuction_location);

        activity_task_detail_bottom_left = (TextView) findViewById(R.id.activity_task_detail_bottom_left);
        activity_task_detail_bottom_right = (TextView) findViewById(R.id.activity_task_detail_bottom_right);
        activity_task_detail_bottom_left.setOnClickListener(this);
        activity_task_detail_bottom_right.setOnClickListener(this);

        mTabViewPager=(TabViewPager)findViewById(R.id.activity_task_detail_tab_pager);
        // Inflated with no parent, so the layout root must be a TaskDetailWorkerListPage for the
        // cast; setupController gives the page this activity.
        View today_info = getLayoutInflater().inflate(R.layout.activity_task_detail_tab_pager_workerlist, null);
        ((TaskDetailWorkerListPage)today_info).setupController(this);
        // The add order fixes the page indices that onClick, onPageSelected and setDetailPageBean
        // rely on.
        mTabViews.add(today_info);
        View task_detail = getLayoutInflater().inflate(R.layout.activity_task_detail_tab_pager_detail, null);
        ((TaskDetailWorkerDetailListPage)task_detail).setupController(this);
        mTabViews.add(task_detail);
        mTabViewPager.setFocusableInTouchMode(false);
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter();
        mTabViewPager.setAdapter(mViewPagerAdapter);
        mTabViewPager.setOnPageChangeListener(this);//页面变化时的监听器

        activity_task_detail_tab_today_info = (TextView)findViewById(R.id.activity_task_detail_tab_today_info);
        activity_task_detail_tab_taskinfo = (TextView)findViewById(R.id.activity_task_detail_tab_taskinfo);
        activity_task_detail_tab_today_info.setOnClickListener(this);
        activity_task_detail_tab_taskinfo.setOnClickListener(this);

        // Must follow the assignment of both tab fields and mTabViewPager, because onClick runs
        // todayPartClick and setCurrentItem(0).
        activity_task_detail_tab_today_info.performClick();//默认选中第一页
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom bar is built when the menu is created, which is also when the back view gets
        // its click listener.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();//获取actionbar的实例
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(//二层自定义布局
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; the MATCH_PARENT params passed to setCustomView make it fill
        // the bar.
        View v = mInflater.inflate(R.layout.actionbar_home, null);//获取布局
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v.findViewById(R.id.actionbar_home_tv_left);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = (View) v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        // Clicks reach onClick under actionbar_home_tv_back, which finishes the activity.
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_title.setText("任务详情");

        bar.setCustomView(v, layout);//为actionbar添加二层布局
        bar.setDisplayShowCustomEnabled(true);//显示二层显示样式

        //使actionbar两边无边距
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        // Casts the custom view's parent to the support Toolbar; zero insets let the layout reach
        // both edges.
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist; any other value leaves the colors unchanged.
        if(position == 0)
        {
            todayPartClick();
        }
        else if(position == 1)
        {
            taskdetailClick();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Serves the prebuilt views from mTabViews instead of creating new ones, so a page keeps its
     * state when the pager removes and re-adds it.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTabViews.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        /**
         * Removes the view from the pager only; it stays in mTabViews for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mTabViews.get(position));
        }

        @Override
        public Object instantiateItem(View containert, int position) {
            // The same view object is added to the container and returned as the key.
            View view = mTabViews.get(position);
            ((ViewPager) containert).addView(view, 0);
            return view;
        }
    }

    /**
     * Forwards the bean to index 1, the detail page added second in findViews.
     */
    public void setDetailPageBean(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean) {
        ((TaskDetailWorkerDetailListPage)mTabViews.get(1)).setDetailPageBean(taskDetailWorkerInfoBean);
    }

    /**
     * Fills the header only for a logged-in user; otherwise the header views keep their layout
     * defaults.
     */
    public void fillUserContent(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean) {
        UserLoginService userLoginService = UserLoginService.getInstance(this);
        if (userLoginService.isLoginUser()){
            // The label carries the competitive list size; a list of 3 entries gives 今天情况(3).
            activity_task_detail_tab_today_info.setText("今天情况("+taskDetailWorkerInfoBean.getWorkOrderCompetitiveDtoList().size()+")");
            // The head image comes from the order detail, while the name below comes from the
            // logged-in user's info.
            HmdUtils.applyCircleImageView(activity_task_detail_head_icon,
                    taskDetailWorkerInfoBean.getWorkOrderDetailDto().getHeadImg());
            activity_task_detail_name.setText(userLoginService.getUserInfo().getUserName());
            activity_task_detail_level.setAllowEdit(false);
            // The star string is parsed and rounded: 4.5 becomes 5, 4.4 becomes 4; text that isn't
            // a number makes parseFloat throw NumberFormatException.
            activity_task_detail_level.setLevel(Math.round(Float.parseFloat(taskDetailWorkerInfoBean
                    .getWorkOrderDetailDto().getStar())));
            // Install time and address come from the bean read in onCreate, not from the
            // parameter.
            String date = DateTimeUtils.getCurrenFormatTime(workerDeliveryInfoBean.getInstallTime());
            activity_task_detail_install_date.setText("安装日期："+date);
            activity_task_detail_constuction_location.setText("工地地址："+workerDeliveryInfoBean.getAddress());
        }
    }
}
