/*
 * Shows the customer evaluations of the logged-in worker as a paged list with pull-to-refresh and
 * load-more. onCreate first finds the views, then creates the one shared response listener that
 * every request reports to. Each onResume reloads page 1, and so does a pull-down. Scrolling near
 * the end asks for page mCurPage + 1 only while mCurPage is below mTotalPageCount. The listener
 * accepts a response only for page 1 or for a page newer than mCurPage, so repeated or stale page
 * responses are dropped.
 */
package com.galdetor.mobile.worker.app.homepage;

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
import com.galdetor.mobile.am.commoncomponents.ptr.PtrClassicFrameLayout;
import com.galdetor.mobile.am.commoncomponents.ptr.PtrDefaultHandler;
import com.galdetor.mobile.am.commoncomponents.ptr.PtrFrameLayout;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.adapter.WorkerEvaluateAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerEvaluateListBean;
import com.galdetor.mobile.worker.app.homepage.holder.WorkerValuatedHolder;
import com.galdetor.mobile.worker.app.homepage.request.WorkerEvaluateRequest;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;

/**
 * 客户评价列表页面
 */
public class WorkerEvaluateListActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = WorkerEvaluateListActivity.class.getSimpleName();

    protected SuperRecyclerView mRecycler;
    protected LinearLayoutManager mLinearLayoutManager;
    /**
     * Last page number accepted from the server, 1-based; it only advances in onSuccess, never
     * when a request is sent.
     */
    protected int mCurPage = 1;
    /**
     * Total page count reported by the last accepted response; it bounds load-more.
     */
    protected int mTotalPageCount = 1;
    /**
     * Passed as the request's pageNo argument on every call, while the page index goes in the page
     * argument.
     */
    protected static final int PageNo = 20;

    protected PtrClassicFrameLayout pullRefreshPcframelayout;

    /**
     * One listener instance is shared by all requests, so initOrderListListener must run before
     * the first request, which onResume sends.
     */
    protected ResponseListener<BaseResponseBean<ArrayList<WorkerEvaluateListBean>>> taskWorkerListener;

    protected ArrayList<WorkerEvaluateListBean> valuatedWorkerBeans = null;

    private WorkerEvaluateAdapter workerEvaluateAdapter;

    private WorkerEvaluateRequest workerEvaluateRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_evaluate_layout);
        findViews();

        // Runs after findViews and before onResume, so the listener exists when the first load is
        // queued.
        initOrderListListener();
    }

    @Override
    protected void findViews() {
        mRecycler = (SuperRecyclerView)findViewById(R.id.evaluate_list);

        pullRefreshPcframelayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_home_new_pcf_refresh);
        pullRefreshPcframelayout.setLastUpdateTimeRelateObject(this);
        pullRefreshPcframelayout.disableWhenHorizontalMove(true);
        pullRefreshPcframelayout.setResistance(2.5f);
        pullRefreshPcframelayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullRefreshPcframelayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Resetting both counters lets the page-1 response pass the acceptance check even
                // after several pages were loaded.
                mCurPage = 1;
                mTotalPageCount = 1;
                //下拉刷新：从第一页重新请求
                UserLoginService loginService = UserLoginService.getInstance(WorkerEvaluateListActivity.this);
                requestBiddingRequest(false, loginService.getMemberId(), String.valueOf(PageNo), String.valueOf(mCurPage));
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Pull-to-refresh is allowed only when the list is empty or its first visible row
                // sits at the very top; for example, with the first row's top at -40 the gesture
                // is refused.
                View child = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findFirstVisibleItemPosition());
                if (child == null || child.getTop() == 0) {
                    return super.checkCanDoRefresh(frame, content, header);
                }
                return false;

            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);


        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                Mlog.log(TAG,"onMoreAsked:numberOfItems:"+numberOfItems+",numberBeforeMore:"+numberBeforeMore+",currentItemPos:"+currentItemPos);
                Mlog.log(TAG,"onMoreAsked:mCurPage:"+mCurPage+"mTotalPageCount:"+mTotalPageCount);
                //请求
                UserLoginService loginService = UserLoginService.getInstance(WorkerEvaluateListActivity.this);
                // Load-more is skipped entirely for a user who is not logged in.
                if (loginService.isLoginUser()) {
                    // Example: mCurPage 2 and mTotalPageCount 5 requests page "3"; on the last
                    // page the spinner is just hidden.
                    if (mCurPage < mTotalPageCount) {
                        requestBiddingRequest(true, loginService.getMemberId(), String.valueOf(PageNo), String.valueOf(mCurPage + 1));
                    } else {
                        if (mRecycler != null) {
                            mRecycler.hideMoreProgress();
                        }
                    }
                }
            }
        }, 1);
    }


    protected void requestBiddingRequest(final boolean isMore, final String memberId, final String pageNo, final String page) {
        //isMore为false时为刷新，清空原来数据。
        if (!isMore) {
            // A refresh empties the list at once, before the response arrives; the null check
            // covers a refresh before onResume has created the adapter.
            if (workerEvaluateAdapter != null) {
                workerEvaluateAdapter.clear();
            }
        }

        workerEvaluateRequest = new WorkerEvaluateRequest(taskWorkerListener, memberId, String.valueOf(pageNo), page);
        workerEvaluateRequest.setForceUpdate(true);

        NetroidManager.getInstance().addToRequestQueue(workerEvaluateRequest);
    }


    /**
     * 初始化评价列表请求的响应监听。
     */
    protected void initOrderListListener() {
        taskWorkerListener = new ResponseListener<BaseResponseBean<ArrayList<WorkerEvaluateListBean>>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<WorkerEvaluateListBean>> response) {
                if (response != null) {
                    // Example: mCurPage 2, response curPage 3 and total 5 is accepted and becomes
                    // the new state; a second response for page 3 is then rejected because 3 is
                    // not greater than 3.
                    int curPage = response.getCurPage();
                    int totalPageCount = response.getTotalPageCount();
                    // curPage == 1 is always let through so refreshes replace old data; zero or
                    // negative page values are ignored.
                    if ((curPage > 0) && (totalPageCount > 0) && (curPage > mCurPage || curPage == 1)) {
                        mCurPage = curPage;
                        mTotalPageCount = totalPageCount;

                        valuatedWorkerBeans = response.getData();
                        // An empty page still updates the counters above but adds no rows.
                        if (!ListUtils.isEmpty(valuatedWorkerBeans)) {
                            if(mCurPage == 1){
                                // Clearing again on page 1 stops two overlapping page-1 loads
                                // (resume plus pull) from showing the items twice.
                                workerEvaluateAdapter.clear();
                            }

                            workerEvaluateAdapter.addAll(valuatedWorkerBeans);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the pull header and the load-more spinner once a request completes.
                pullRefreshPcframelayout.refreshComplete();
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

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                // Back just closes this screen.
                finish();
                break;
        }
    }

    //头部标题栏
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    //头部标题自定义
    private void homepageActionBar() {
        final ActionBar bar = getSupportActionBar(); //获取ActionBar对象
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true); //显示应用图标
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        final TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        // Only the title is made visible here; this bar does not show the left text view.
        actionbar_tv_title.setVisibility(View.VISIBLE);

        View actionbar_home_tv_back = (View) v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);

        actionbar_tv_title.setText("客户评价");
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);//显示自定义标题
        // Relies on the custom view being hosted directly by a Toolbar; its insets are zeroed so
        // the custom bar fills the width.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserLoginService loginService = UserLoginService.getInstance(this);
        if (loginService.isLoginUser()) {
            // The adapter is created and attached only once; later resumes reuse it.
            if(workerEvaluateAdapter == null){
                workerEvaluateAdapter = new WorkerEvaluateAdapter();
                //设置监听
                workerEvaluateAdapter.setOnRecyclerViewClickListener(new WorkerEvaluateAdapter.OnRecyclerViewClickListener() {
                    @Override
                    public void OnItemClick(View view, WorkerEvaluateListBean orderListItemBean) {
                    }

                    @Override
                    public void OnItemLongClick(View view, WorkerValuatedHolder orderListItemBean) {
                    }
                });
                mRecycler.setAdapter(workerEvaluateAdapter);
            }
            // Every resume restarts from page 1, so the list is reloaded when the user comes back
            // to this screen.
            mCurPage = 1;
            mTotalPageCount = 1;
            requestBiddingRequest(false,loginService.getMemberId(), String.valueOf(PageNo), String.valueOf(mCurPage));
        }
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
