/*
 * Shows a paged task list for the logged-in user, with pull-to-refresh and load-more. A pull runs
 * onRefreshBegin and requestData, which go back to page 1. Scrolling to the end runs onMoreAsked,
 * which asks for the next page. Each request goes through requestBiddingRequest to MyTaskRequest
 * on the NetroidManager queue. Every reply lands in the one shared taskWorkerListener, which
 * updates mCurPage and mTotalPageCount, fills the adapter and stops both spinners. requestData
 * must run before any reply arrives, because it creates the adapter the listener writes into.
 * onFinishInflate must run before requestData, because it binds the views.
 */
package com.galdetor.mobile.worker.app.homepage.pageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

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
import com.galdetor.mobile.worker.app.homepage.adapter.MyTaskPageAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.homepage.request.MyTaskRequest;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.WorkerTaskDetailActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;

/**
 * 「我的任务Tab」的TaskList页面
 */
public class MyTaskPage extends HomeBasePage implements View.OnClickListener{
    //每页20
    protected static final int PageNo = 20;
    public static final String TAG = MyTaskPage.class.getSimpleName();

    private Context mContext;

    //上拉加载 下拉刷新控件
    private PtrClassicFrameLayout pullRefreshPcframelayout;

    //任务列表控件
    protected SuperRecyclerView mRecycler;
    protected LinearLayoutManager mLinearLayoutManager;
    protected TextView mEmptyTextView;

    /**
     * Pages are numbered from 1; starting at 1 lets a first reply for page 1 pass the check in
     * onSuccess.
     */
    protected int mCurPage = 1;                    // 第几页
    /**
     * Comes from the last accepted reply; load-more stops asking once mCurPage reaches it.
     */
    protected int mTotalPageCount = 1;             // 总共有多少页
    private MyTaskRequest taskRequest;

    int itemTop = 0;

    /**
     * One listener serves every request; it is built in the constructor so it exists before any
     * request is queued.
     */
    protected ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>> taskWorkerListener;

    /**
     * Both status filters are sent unchanged in every request and start empty.
     */
    protected  String competitiveStatus = "";//竞价状态
    protected String orderStatusType = "";
    private MyTaskPageAdapter taskPageAdapter;

    /**
     * Holds the data list from the most recent accepted reply.
     */
    protected ArrayList<BiddingBean> myTaskBeans = null;

    ArrayList<BiddingBean> taskBeans = new ArrayList<>();




    public MyTaskPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initOrderListListener();
    }

    /**
     * Only stores the value; the list keeps its rows until the next requestData or load-more
     * request uses it.
     */
    public void setCompetitiveStatus(String competitiveStatus) {
        this.competitiveStatus = competitiveStatus;
    }

    public void setOrderStatusType(String orderStatusType) {
        this.orderStatusType = orderStatusType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        pullRefreshPcframelayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_home_new_pcf_refresh);

        pullRefreshPcframelayout.setLastUpdateTimeRelateObject(this);
        pullRefreshPcframelayout.disableWhenHorizontalMove(true);//水平的时候不上拉加载 下拉刷新
        pullRefreshPcframelayout.setResistance(2.5F);//设置阻尼
        // A pull starts a refresh only once it passes 1.2 times the header height.
        pullRefreshPcframelayout.setRatioOfHeaderHeightToRefresh(1.2F);
        mRecycler = (SuperRecyclerView) findViewById(R.id.task_list);

        pullRefreshPcframelayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //下拉刷新时返回列表第1页
                requestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // This runs on each drag, after onFinishInflate has already assigned
                // mLinearLayoutManager below.
                View child = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findFirstVisibleItemPosition());
                // If the first visible row is even partly scrolled off, its top is not 0 and the
                // pull is refused. Otherwise the default handler decides.
                if(child != null && child.getTop() != 0){
                    return false;
                }
                return super.checkCanDoRefresh(frame, content, header);
            }
        });

        // 空的提示
        mEmptyTextView = (TextView) mRecycler.getEmptyView().findViewById(R.id.empty_text);
        mEmptyTextView.setText("当前没有任务");

        //列表初始化
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                //上拉加载更多
                Mlog.log(TAG, "onMoreAsked:numberOfItems:"+numberOfItems+",numberBeforeMore:"+numberBeforeMore+",currentItemPos:"+currentItemPos);
                Mlog.log(TAG, "onMoreAsked:mCurPage:"+mCurPage+"mTotalPageCount:"+mTotalPageCount);
                    UserLoginService loginService = UserLoginService.getInstance(mContext);
                    // Only a logged-in user pages further. For example, with mCurPage 2 of 5 it
                    // requests page 3 with a page size of PageNo.
                    if(loginService.isLoginUser()) {
                        if(mCurPage < mTotalPageCount){
                            requestBiddingRequest(true,competitiveStatus,orderStatusType,loginService.getMemberId(), PageNo,mCurPage+1);
                        }else {
                             // No request is made on the last page, so no onFinish will come; the
                             // load-more spinner is hidden here instead.
                             if(mRecycler != null) {
                                mRecycler.hideMoreProgress();
                            }

                        }

                    }


            }
        },1);

    }

    private void testData(){
        for(int i=0;i<5;i++){
            BiddingBean taskBean = new BiddingBean();
            taskBean.setAddress("示例区示例路");
            taskBean.setMobile("13800000000");
            taskBean.setOrderStatus("@!@6032");

            taskBeans.add(taskBean);
        }
    }

    /**
     * On the first call this builds the adapter and attaches it. Every call then resets the paging
     * counters and asks for page 1.
     */
    @Override
    public void requestData(boolean isMore) {
        UserLoginService loginService = UserLoginService.getInstance(mContext);
        //先判断是否登陆了
        if(loginService.isLoginUser()) {
          if (taskPageAdapter == null){
              taskPageAdapter = new MyTaskPageAdapter();
              taskPageAdapter.setOnRecyclerViewClickListener(new MyTaskPageAdapter.OnRecyclerViewClickListener() {
                  @Override
                  public void OnItemClick(View view, BiddingBean boookingBean) {
                      //点击任务项回调
                      //跳转到详情页
                      Intent intent = new Intent(mContext,WorkerTaskDetailActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putBoolean("readyBidd",false);
                      // True only when the bean's competitive status equals this exact code; a
                      // null status gives false, because equals is called on the literal.
                      boolean allowEvaluate = "@!@6032".equals(boookingBean.getCompetitiveStatus());
                      bundle.putBoolean("allowEvaluate",allowEvaluate);
                      bundle.putSerializable("bean",boookingBean);
                      intent.putExtras(bundle);
                      mContext.startActivity(intent);

                  }

                  @Override
                  public void OnItemLongClick(View view, BiddingBean boookingBean) {

                  }
              });
              mRecycler.setAdapter(taskPageAdapter);
          };
          // Resetting to page 1 lets onSuccess accept the page-1 reply, and later load-more then
          // asks for page 2.
          mTotalPageCount = 1;//初始化标记
          mCurPage = 1;


          requestBiddingRequest(isMore,competitiveStatus,orderStatusType,loginService.getMemberId(),PageNo,mCurPage);

        } else {
            // With no one logged in no request goes out and no onFinish comes, so a pull-refresh
            // ends here.
            pullRefreshPcframelayout.refreshComplete();
        }

    }


    /**
     * The mCurPage parameter shadows the field and holds the page to fetch. mPageNo carries the
     * page size, which is PageNo from both callers. Both travel as strings.
     */
    protected void requestBiddingRequest(boolean isMore,String mCompetitiveStatus,String mOrderStatusType,String mVendorId,int mPageNo,int mCurPage) {

        //非上拉加载更多时，先清空adapter中的数据
        if(!isMore){
            // A refresh clears old rows before the reply arrives, so stale tasks are not shown
            // under new filters. Load-more keeps them and appends.
            if (taskPageAdapter != null) {
                taskPageAdapter.clear();
            }
        }
        taskRequest = new MyTaskRequest(taskWorkerListener,mCompetitiveStatus,mOrderStatusType,mVendorId,String.valueOf(mPageNo),String.valueOf(mCurPage));
        taskRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(taskRequest);
    }

    protected void initOrderListListener(){

         taskWorkerListener = new ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>>(getContext()) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<BiddingBean>> response) {
                if(response != null) {
                    int curPage = response.getCurPage();
                    int totalPageCount = response.getTotalPageCount();
                    //如果当前请求的页码大于加载好的页码，则将返回的数据添加到适配器里
                    if (curPage > 0 && totalPageCount > 0 && (curPage > mCurPage  || curPage == 1)) {
                        mCurPage = curPage;
                        mTotalPageCount = totalPageCount;

                        myTaskBeans = response.getData();
                        // An empty page still updates the counters but leaves the rows as they
                        // are.
                        if(!ListUtils.isEmpty(myTaskBeans)) {
                            //下拉刷新时清空adapter中的数据
                            if(mCurPage == 1){
                                // The list is cleared again here, so page 1 replaces the rows even
                                // if rows were added after the earlier clear.
                                taskPageAdapter.clear();
                            }
                            taskPageAdapter.addAll(myTaskBeans);
                        }
                    }
                }
            }


             @Override
             public void onFinish() {
                 super.onFinish();
                 if(mRecycler != null) {
                     mRecycler.hideMoreProgress();
                 }
                 pullRefreshPcframelayout.refreshComplete();

             }

             @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
        };

    }


}
