/*
 * Shows the logged-in worker's avatar and rounded star rating above a paged list of evaluated
 * entries, using the same load scheme as the delivery list screen. onResume clears the adapter and
 * requests page 1. Scrolling to the end of the list requests page mCurPage + 1 until
 * mTotalPageCount is reached. All replies go through one shared listener, which checks the page
 * numbers, updates the counters and replaces or appends rows. initOrderListListener must run
 * before any request, since each request takes the listener field when it is built. The custom
 * action bar has a back control that closes this screen.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.OnMoreListener;
import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.SuperRecyclerView;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.delivery.DeliveryNeedsActivity;
import com.galdetor.mobile.worker.app.homepage.adapter.ValueatedWorkerAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.ValuatedWorkerBean;
import com.galdetor.mobile.worker.app.homepage.request.ValuatedWorkerRequest;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;

public class ValuatedWorkerActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = FindWorkerActivity.class.getSimpleName();

    /**
     * Fixed value sent as the pageNo argument of every request; the page index goes separately, as
     * curPage.
     */
    protected static final int PageNo = 20;
    /**
     * mCurPage is the last page the listener accepted and mTotalPageCount is the count it
     * reported; onMoreAsked stops requesting once the first reaches the second.
     */
    protected int mCurPage = 1;
    protected int mTotalPageCount = 1;

    protected SuperRecyclerView mRecycler;
    protected LinearLayoutManager mLinearLayoutManager;
    
    protected ValueatedWorkerAdapter valuatedWorkerAdapter;
    protected ValueatedWorkerAdapter.OnRecyclerViewClickListener mOnRecyclerViewClickListener;

    /**
     * Mirrors the adapter's full row list after each accepted reply, and is replaced by a fresh
     * copy each time rows are added.
     */
    protected ArrayList<ValuatedWorkerBean> valuatedWorkerBeans = new ArrayList<ValuatedWorkerBean>();

    private NetworkImageView actiivty_person_icon;
    
    //星星
    private AgentRatingBar activity_certified_worker_ratingbar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuated_page);
        findViews();
        // Must run before onResume queues the first request, because each request takes the
        // listener field when it is built.
        initOrderListListener();
    }


    @Override
    protected void findViews() {
    	// Fills the header from the stored user info, then sets up the list and its load-more
    	// callback.
    	actiivty_person_icon = (NetworkImageView)findViewById(R.id.actiivty_person_icon);
    	activity_certified_worker_ratingbar = (AgentRatingBar)findViewById(R.id.activity_certified_worker_ratingbar);
    	UserLoginService loginService = UserLoginService.getInstance(this);
    	HmdUtils.applyCircleImageView(actiivty_person_icon, loginService.getUserInfo().getHeadImg());
    	
    	// The rating bar only displays the level; the user cannot edit it.
    	activity_certified_worker_ratingbar.setAllowEdit(false);
    	// The star string is parsed as a float and rounded to the nearest whole level, so "4.5"
    	// gives 5 and "4.4" gives 4. A null string throws NullPointerException and non-numeric
    	// text throws NumberFormatException, both during onCreate.
    	int level = Math.round(Float.parseFloat(loginService.getUserInfo().getStar()));
    	
    	activity_certified_worker_ratingbar.setLevel(level);
    	
        mRecycler = (SuperRecyclerView) findViewById(R.id.worker_delivery_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        // Load-more callback: with a logged-in user, requests page mCurPage + 1 while pages remain
        // and otherwise hides the footer. Example: at mCurPage 1 of 2 it asks for page 2; after
        // page 2 is accepted, the next call only hides the footer.
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                Mlog.log(TAG, "onMoreAsked:" + "numberOfItems:" + numberOfItems
                        + ",numberBeforeMore:" + numberBeforeMore + ",currentItemPos:"
                        + currentItemPos);
                Mlog.log(TAG, "onMoreAsked:" + "mCurPage:" + mCurPage + "mTotalPageCount:"
                        + mTotalPageCount);

                UserLoginService loginService = UserLoginService.getInstance(ValuatedWorkerActivity.this);
                if (loginService.isLoginUser()) {
                    UserLoginBean loginBean = loginService.getUserInfo();
                    if (mCurPage < mTotalPageCount) {
                        requestWorkerDeliveryList(loginBean.getMemberId(),"installTime", PageNo, mCurPage + 1);
                    } else {
                        if (mRecycler != null) {
                            mRecycler.hideMoreProgress();
                        }
                    }
                }
            }
        }, 1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
    
    private void testData() {
    	valuatedWorkerBeans.clear();
    }

    /**
     * Resets to page 1: clears the rows shown, creates and attaches the adapter on first use, then
     * asks for the first page with installTime as the orderBy argument. mCurPage is left as it is,
     * but the listener still applies the reply because it always accepts page 1. With no logged-in
     * user it opens LoginActivity instead.
     */
    public void requestData() {

        if (valuatedWorkerAdapter != null) {
        	valuatedWorkerAdapter.clear();
        }

        UserLoginService loginService = UserLoginService.getInstance(this);
        if (loginService.isLoginUser()) {
        	UserLoginBean loginBean = loginService.getUserInfo();
        	
            if (valuatedWorkerAdapter == null) {
            	valuatedWorkerAdapter = new ValueatedWorkerAdapter();
            	valuatedWorkerAdapter.setOnRecyclerViewClickListener(mOnRecyclerViewClickListener);
                mRecycler.setAdapter(valuatedWorkerAdapter);
            }
            // the list was cleared above, so reload from the first page
            requestWorkerDeliveryList(loginBean.getMemberId(),"installTime", PageNo, 1);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
    
    /**
     * Unlike the delivery request, takes no status argument, only the member id, orderBy and the
     * two page numbers as strings. A new request is built each time, marked force-update and
     * queued; the field keeps only the latest one.
     */
    protected void requestWorkerDeliveryList(String customerId, String orderBy, int pageNo, int curPage) {
    	valuatedWorkerRequest = new ValuatedWorkerRequest(valuatedWorkerResponseListener, customerId, orderBy, String.valueOf(pageNo), String.valueOf(curPage));
    	valuatedWorkerRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(valuatedWorkerRequest);
    }

    protected void initOrderListListener() {
    	// One listener serves both the first-page load and every load-more request.
    	valuatedWorkerResponseListener = new ResponseListener<BaseResponseBean<ArrayList<ValuatedWorkerBean>>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<ValuatedWorkerBean>> response) {
                if (response == null) {
                    return;
                }

                int curPage = response.getCurPage();
                int totalPageCount = response.getTotalPageCount();

                // Out-of-range replies, such as curPage 0, totalPageCount 0, or curPage 5 of 4,
                // are dropped and leave the counters and rows untouched.
                if (curPage <= 0 || totalPageCount <= 0 || curPage > totalPageCount) {
                    if (ListUtils.isEmpty(valuatedWorkerAdapter.getOrderListBeans())) {
                        //TODO  显示空视图
                    }

                    return;
                }

                // 防止相同请求后返回而造成已加载数据清空
                if (curPage > mCurPage || curPage == 1) {
                    mCurPage = curPage;
                    mTotalPageCount = totalPageCount;
                    // The counters change even if this page has no rows; the adapter is then left
                    // as it is.
                    valuatedWorkerBeans = response.getData();
                    
                    if (!ListUtils.isEmpty(valuatedWorkerBeans)) {
                        ArrayList<ValuatedWorkerBean> currentOrderListBeans = new ArrayList<ValuatedWorkerBean>(valuatedWorkerBeans);
                        // Page 1 replaces the adapter's contents; later pages are appended.
                        if (mCurPage == 1) {
                        	valuatedWorkerAdapter.clear();
                        }
                        valuatedWorkerAdapter.addAll(currentOrderListBeans);
                        valuatedWorkerBeans = new ArrayList<ValuatedWorkerBean>(valuatedWorkerAdapter.getOrderListBeans());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the load-more footer when the listener finishes, so the spinner started by
                // onMoreAsked does not stay on screen.
                if (mRecycler != null) {
                    mRecycler.hideMoreProgress();
                }
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
        };
    }
    /**
     * The most recently queued request and the shared listener, both set by the two methods above.
     */
    private ValuatedWorkerRequest valuatedWorkerRequest;
    protected ResponseListener<BaseResponseBean<ArrayList<ValuatedWorkerBean>>> valuatedWorkerResponseListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_left_icon:
            	startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            case R.id.actionbar_home_tv_back:
            	finish();
                break;
            case R.id.worker_delivery_soon_find_worker:
            	startActivity(new Intent(this, DeliveryNeedsActivity.class));
                break;
            case R.id.worker_delivery_has_evaluation:
            	startActivity(new Intent(this, TaskDetailActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Installs the custom action bar whenever the options menu is created.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public String showFlag= "-1";
    
    // 自定义的actionbar
    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);                            // 去掉阴影
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);    // 创建布局参数

        View v = mInflater.inflate(R.layout.actionbar_home, null); 		// 引入自定义布局
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        
        // Unlike the home screen's bar, only the back control is made visible and wired here; the
        // other slots keep whatever visibility the layout gives them.
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("已评价");
        actionbar_home_tv_back.setOnClickListener(this);

        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);          // 设置生效

        // The cast assumes the custom view's direct parent is a Toolbar and throws
        // ClassCastException otherwise.
        Toolbar parent = (Toolbar) bar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);  // 设置左右两端有白边的问题
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the list from page 1 each time the activity returns to the foreground,
        // including right after onCreate.
        requestData();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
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
