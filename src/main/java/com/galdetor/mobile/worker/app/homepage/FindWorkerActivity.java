/*
 * Shows the logged-in worker's list of delivery entries, loaded page by page over the network,
 * with a custom action bar and links to other screens. Each onResume clears the adapter and
 * requests page 1 through requestWorkerDeliveryList. Scrolling to the end of the list asks for
 * page mCurPage + 1 until mTotalPageCount is reached. All requests report to one shared response
 * listener, which checks the page numbers, updates mCurPage and mTotalPageCount, and replaces or
 * appends rows in the adapter. initOrderListListener must run before the first request, because
 * each request takes the listener field as it stands when the request is built. Pressing back
 * twice within two seconds sends the user to the home screen.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.OnMoreListener;
import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.SuperRecyclerView;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.delivery.DeliveryNeedsActivity;
import com.galdetor.mobile.worker.app.homepage.adapter.WorkerDeliveryAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerDeliveryInfoBean;
import com.galdetor.mobile.worker.app.homepage.request.WorkerDeliveryInfoRequest;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;

public class FindWorkerActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = FindWorkerActivity.class.getSimpleName();

    /**
     * Fixed value sent as the pageNo argument of every list request; the page index travels
     * separately, as curPage.
     */
    protected static final int PageNo = 20;
    /**
     * Index of the last page the response listener accepted, starting at 1; onMoreAsked asks for
     * the page after it.
     */
    protected int mCurPage = 1;
    /**
     * Page count reported by the last accepted response; once mCurPage reaches it, onMoreAsked
     * only hides the progress footer.
     */
    protected int mTotalPageCount = 1;

    protected SuperRecyclerView mRecycler;
    protected LinearLayoutManager mLinearLayoutManager;
    
    protected WorkerDeliveryAdapter workerDeliveryAdapter;
    protected WorkerDeliveryAdapter.OnRecyclerViewClickListener mOnRecyclerViewClickListener;

    /**
     * Mirrors every row in the adapter after each accepted response; it briefly holds only the raw
     * page data before being replaced with a copy of the adapter's full list.
     */
    protected ArrayList<WorkerDeliveryInfoBean> workerDeliveryInfoBeans = new ArrayList<WorkerDeliveryInfoBean>();

    private ImageView worker_delivery_fabu;//发布需求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_worker);
        // findViews wires up the list and its load-more callback; the adapter is attached later,
        // in requestData.
        findViews();
        // Must come before onResume queues the first request, since each request takes the
        // listener field when it is built.
        initOrderListListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see the newest one rather than the
        // one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void findViews() {
    	worker_delivery_fabu = (ImageView)findViewById(R.id.worker_delivery_fabu);
    	worker_delivery_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FindWorkerActivity.this, DeliveryNeedsActivity.class));
			}
		});
        mRecycler = (SuperRecyclerView) findViewById(R.id.worker_delivery_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        // Load-more callback that fetches the next page if one remains. Example: with mCurPage 2
        // and mTotalPageCount 3 it requests page 3; once page 3 is accepted, the next call finds 3
        // < 3 false and just hides the footer. Nothing happens when no user is logged in.
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                Mlog.log(TAG, "onMoreAsked:" + "numberOfItems:" + numberOfItems
                        + ",numberBeforeMore:" + numberBeforeMore + ",currentItemPos:"
                        + currentItemPos);
                Mlog.log(TAG, "onMoreAsked:" + "mCurPage:" + mCurPage + "mTotalPageCount:"
                        + mTotalPageCount);

                UserLoginService loginService = UserLoginService.getInstance(FindWorkerActivity.this);
                if (loginService.isLoginUser()) {
                    loginService.getUserInfo();
                    if (mCurPage < mTotalPageCount) {
                        if (loginService.isLoginUser()) {
                            // Uses the same filter and sort arguments as requestData, so the
                            // appended rows belong to the same list.
                            requestWorkerDeliveryList(loginService.getMemberId(),
                            		"A14", "installTime", PageNo, mCurPage + 1);
                        }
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
    	workerDeliveryInfoBeans.clear();
    	workerDeliveryAdapter.addAll(workerDeliveryInfoBeans);
    }

    /**
     * Resets the list to page 1: clears the rows shown, creates and attaches the adapter on first
     * use, then requests the first page. mCurPage is not reset here, but the listener still
     * applies the reply because it always accepts curPage 1. With no logged-in user it opens
     * LoginActivity instead and leaves the list empty.
     */
    public void requestData() {

        if (workerDeliveryAdapter != null) {
            workerDeliveryAdapter.clear();
        }

        UserLoginService loginService = UserLoginService.getInstance(this);
        if (loginService.isLoginUser()) {
            if (workerDeliveryAdapter == null) {
                workerDeliveryAdapter = new WorkerDeliveryAdapter();
                workerDeliveryAdapter.setOnRecyclerViewClickListener(mOnRecyclerViewClickListener);
                mRecycler.setAdapter(workerDeliveryAdapter);
            }
            // the list was cleared above, so reload from the first page
            requestWorkerDeliveryList(loginService.getMemberId(), "A14", "installTime", PageNo, 1);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
    
    /**
     * Builds a new request bound to the current workDeliveryInfoResponseListener, turns both page
     * numbers into strings, marks the request force-update and queues it; the field keeps only the
     * latest request.
     */
    protected void requestWorkerDeliveryList(String customerId, String orderStatusType, String orderBy, int pageNo, int curPage) {
    	workerDeliveryInfoRequest = new WorkerDeliveryInfoRequest(workDeliveryInfoResponseListener, customerId, orderStatusType, orderBy, String.valueOf(pageNo), String.valueOf(curPage));
        workerDeliveryInfoRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(workerDeliveryInfoRequest);
    }

    /**
     * Creates the single listener shared by every list request, for the first page and for later
     * pages alike.
     */
    protected void initOrderListListener() {
    	workDeliveryInfoResponseListener = new ResponseListener<BaseResponseBean<ArrayList<WorkerDeliveryInfoBean>>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<WorkerDeliveryInfoBean>> response) {
                if (response == null) {
                    return;
                }

                int curPage = response.getCurPage();
                int totalPageCount = response.getTotalPageCount();

                // Drops replies whose page numbers are out of range, for example curPage 0,
                // totalPageCount 0, or curPage 4 of 3, and leaves the counters and rows unchanged.
                if (curPage <= 0 || totalPageCount <= 0 || curPage > totalPageCount) {
                    if (ListUtils.isEmpty(workerDeliveryAdapter.getOrderListBeans())) {
                        //TODO  显示空视图
                    }

                    return;
                }

                // 防止相同请求后返回而造成已加载数据清空
                if (curPage > mCurPage || curPage == 1) {
                    mCurPage = curPage;
                    mTotalPageCount = totalPageCount;
                    // The counters are updated even when the page carries no rows; in that case
                    // the adapter is left as it was.
                    workerDeliveryInfoBeans = response.getData();
                    if (!ListUtils.isEmpty(workerDeliveryInfoBeans)) {
                    	// The adapter receives a copy of the response list rather than the list
                    	// itself.
                    	ArrayList<WorkerDeliveryInfoBean> currentOrderListBeans = new ArrayList<WorkerDeliveryInfoBean>(workerDeliveryInfoBeans);
                        // Page 1 replaces whatever the adapter holds; later pages are appended.
                        if (mCurPage == 1) {
                            workerDeliveryAdapter.clear();
                        }
                        workerDeliveryAdapter.addAll(currentOrderListBeans);
                        workerDeliveryInfoBeans = new ArrayList<WorkerDeliveryInfoBean>(workerDeliveryAdapter.getOrderListBeans());
                    }
                }
            }

            @Override
            public void onFinish() {
                // Hides the load-more footer whenever the listener's finish callback runs, so a
                // spinner started by onMoreAsked does not stay on screen after a reply.
                super.onFinish();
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
     * The most recently queued request and the shared listener; both are set by the methods above.
     */
    private WorkerDeliveryInfoRequest workerDeliveryInfoRequest;
    protected ResponseListener<BaseResponseBean<ArrayList<WorkerDeliveryInfoBean>>> workDeliveryInfoResponseListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_left_icon:
            	Intent intent = new Intent(this, PersonCenterActivity.class);
            	startActivity(intent);
                break;
            case R.id.actionbar_home_tv_right_icon:
            	startActivity(new Intent(this, CertifiedWorkerActivity.class));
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
        // Rebuilds and installs the custom action bar each time the options menu is created.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    public String showFlag= "-1";
    //退出
    private long firstBackPressTime = 0L;
    /**
     * Back needs two presses within 2000 ms. A press more than 2 s after the stored time shows the
     * "press again to exit" toast and records the time; a second press inside the window launches
     * the home screen without finishing this activity. Example: presses at 10.0 s and 11.5 s go
     * home, while presses at 10.0 s and 12.5 s only show the toast again. Returning true consumes
     * the back key; any other key goes to the superclass.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                final long secondTime = System.currentTimeMillis();
                if (secondTime - firstBackPressTime > 2 * 1000) {
                    showToast("再按一次退出程序");
                    firstBackPressTime = secondTime;
                } else {
                	Intent backHome = new Intent(Intent.ACTION_MAIN);
                    backHome.addCategory(Intent.CATEGORY_HOME);
                    startActivity(backHome);
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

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
        TextView actionbar_tv_left= (TextView) v.findViewById(R.id.actionbar_home_tv_left);
        TextView actionbar_tv_right= (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        

        View actionbar_tv_left_icon = v.findViewById(R.id.actionbar_home_tv_left_icon);
        View actionbar_tv_right_icon = v.findViewById(R.id.actionbar_home_tv_right_icon);

        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("好匠多");
        
        //图标
        actionbar_tv_left_icon.setVisibility(View.VISIBLE);
        actionbar_tv_right_icon.setVisibility(View.VISIBLE);
        // Both icons go to this activity's onClick, which picks the destination by view id.
        actionbar_tv_left_icon.setOnClickListener(this);
        actionbar_tv_right_icon.setOnClickListener(this);
        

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

        // Rebuilds the list from page 1 each time the activity comes back to the foreground,
        // including the first start after onCreate.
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
