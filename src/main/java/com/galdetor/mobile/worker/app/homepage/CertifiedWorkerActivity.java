/*
 * Shows a paged list of certified workers to a logged-in user, loading pages with
 * CertifiedWorkerRequest and feeding them to a CertifiedWorkerAdapter inside a SuperRecyclerView.
 * Each onResume calls requestData, which clears the list and asks for page 1 with no role. The
 * recycler's more-listener then asks for the next page while mCurPage is below mTotalPageCount.
 * Every reply goes through one shared listener, which accepts a page only if it is page 1 or later
 * than the current one, then updates the paging counters. The action-bar filter button opens a
 * popup grid built from the last reply's role list; picking a new role restarts paging at page 1.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import com.galdetor.mobile.worker.app.application.Dict.DictManager;
import com.galdetor.mobile.worker.app.homepage.adapter.CertifiedWorkerAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.CertifiedWorkerBean;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerRoleBean;
import com.galdetor.mobile.worker.app.homepage.request.CertifiedWorkerRequest;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  已认证工人
 */
public class CertifiedWorkerActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = FindWorkerActivity.class.getSimpleName();

    /**
     * Sent as a string with every request, next to the page number.
     */
    protected static final int PageNo = 20;

    protected SuperRecyclerView mRecycler;
    protected LinearLayoutManager mLinearLayoutManager;
    protected CertifiedWorkerAdapter.OnRecyclerViewClickListener mOnRecyclerViewClickListener;
    protected ResponseListener<BaseResponseBean<CertifiedWorkerBean>> workDeliveryInfoResponseListener;

    /**
     * Both counters change only when a reply is accepted. Because mTotalPageCount starts at 1, a
     * load-more before any reply sees 1 < 1 as false and just hides the spinner.
     */
    protected int mCurPage = 1;
    protected int mTotalPageCount = 1;

    protected CertifiedWorkerAdapter certifiedWorkerAdapter;
    /**
     * Holds the data of the last accepted page; its role list and member list feed the filter
     * popup. While it is null the popup has no entries.
     */
    protected CertifiedWorkerBean certifiedWorkerBeans = null;
    private CertifiedWorkerRequest certifiedWorkerRequest;

    private View mView;
    private PopupWindow optionsTypePopupWindow;
    private GridView gridView;

    private TextView actionbar_tv_right;

    /**
     * Role of the last request, reused by load-more so later pages keep the same filter.
     */
    private String currenRole = "";

    public String showFlag = "-1";

    private String filterType = "";

    /**
     * Id of the last grid pick, compared with a new pick so that picking the same entry again
     * sends no request.
     */
    private String lastFilterType = "";

    /**
     * Grid labels; entry i here pairs with the role id at index i of typeList. Both are rebuilt
     * each time the popup opens.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    private ArrayList<String> typeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certified_worker);
        findViews();
        // Built before onResume sends the first request, because each request receives the
        // listener reference when it is constructed.
        initOrderListListener();
    }

    @Override
    protected void findViews() {
        mRecycler = (SuperRecyclerView) findViewById(R.id.worker_delivery_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);

        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                Mlog.log(TAG, "onMoreAsked:numberOfItems:" + numberOfItems + ",numberBeforeMore:" + numberBeforeMore + ",currentItemPos:" + currentItemPos);
                Mlog.log(TAG, "onMoreAsked:mCurPage:" + mCurPage + "mTotalPageCount:" + mTotalPageCount);
                UserLoginService loginService = UserLoginService.getInstance(CertifiedWorkerActivity.this);
                // Load-more does nothing for a user who is not logged in.
                if (loginService.isLoginUser()) {
                    loginService.getUserInfo();
                    // Example: with mCurPage 2 and mTotalPageCount 5, page 3 is requested with
                    // currenRole. When the two are equal, no request runs, so the spinner is
                    // hidden here instead of in onFinish.
                    if (mCurPage < mTotalPageCount) {
                        requestWorkerDeliveryList(currenRole, mCurPage + 1);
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
        for (int i = 0; i < 10; i++) {
            CertifiedWorkerBean bean = new CertifiedWorkerBean();
        }
    }

    public void requestData() {
        // Cleared before the login check, so the list is empty even when the user is sent to log
        // in.
        if(certifiedWorkerAdapter != null)
            certifiedWorkerAdapter.clear();
        UserLoginService loginService = UserLoginService.getInstance(this);
        if (loginService.isLoginUser()) {
            loginService.getUserInfo();
            // The adapter is created only once, on the first resume with a logged-in user, and
            // stays attached to the recycler.
            if (certifiedWorkerAdapter == null) {
                certifiedWorkerAdapter = new CertifiedWorkerAdapter();
                certifiedWorkerAdapter.setOnRecyclerViewClickListener(mOnRecyclerViewClickListener);
                mRecycler.setAdapter(certifiedWorkerAdapter);
            }
            // Every resume reloads from page 1 with no role filter.
            requestWorkerDeliveryList("", 1);
        } else {
            // When the user returns from login, onResume runs this method again.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 获取工人列表
     */
    protected void requestWorkerDeliveryList(String role, int curPage) {
        // Stored so that load-more pages use the same role.
        currenRole = role;
        certifiedWorkerRequest = new CertifiedWorkerRequest(workDeliveryInfoResponseListener, role, String.valueOf(PageNo), String.valueOf(curPage));
        certifiedWorkerRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(certifiedWorkerRequest);
    }

    /**
     * 工人列表返回监听
     */
    protected void initOrderListListener() {
        workDeliveryInfoResponseListener = new ResponseListener<BaseResponseBean<CertifiedWorkerBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<CertifiedWorkerBean> response) {
                if (response == null) {

                } else {
                    int curPage = response.getCurPage();
                    int totalPageCount = response.getTotalPageCount();
                    // A reply is used only if 1 <= curPage <= totalPageCount; any other reply is
                    // ignored.
                    if (curPage > 0 && totalPageCount > 0 && curPage <= totalPageCount) {
                        // Example: with mCurPage 3, a late reply for page 2 is dropped. A page-1
                        // reply is always taken, which is how a reload or a new filter resets
                        // paging even when mCurPage is higher.
                        if (curPage > mCurPage || curPage == 1) {
                            mCurPage = curPage;
                            mTotalPageCount = totalPageCount;
                            // Replaced by every accepted page, so the popup's member count comes
                            // from the latest page only.
                            certifiedWorkerBeans = response.getData();
                            // Page 1 replaces the list; later pages are appended to it.
                            if(mCurPage == 1){
                                certifiedWorkerAdapter.clear();
                            }
                            certifiedWorkerAdapter.addAll(certifiedWorkerBeans.getWorkerMemberDtoList());
                        }
                    } else if (ListUtils.isEmpty(certifiedWorkerAdapter.getOrderListBeans())) {

                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the load-more spinner once the request has finished.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_home_tv_left_icon:
                startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            case R.id.actionbar_home_tv_back:
                this.finish();
                break;
            case R.id.actionbar_home_tv_right:
                createOptionsPopupWindow(this, v);
                break;
        }
    }

    /**
     * 工人类型筛选popup
     */
    private void createOptionsPopupWindow(Context context, final View parent) {
        // The popup view is inflated and given its listeners only once, then reused each time the
        // popup opens.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.activity_worker_valuation_dialog, null);

            View space = (View) mView.findViewById(R.id.activity_valuated_dialog_space);
            space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelptionsTypePopupWindow();
                }
            });


            // Needed for the view to receive key events. Back closes the popup only when the input
            // method reports that it is not active. Returning false leaves the event unconsumed.
            mView.setFocusableInTouchMode(true);
            mView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && !imm.isActive()) {
                        cancelptionsTypePopupWindow();
                    }
                    return false;
                }
            });
        }

        if (ListUtils.isEmpty(list)) {
            list = new ArrayList<HashMap<String, String>>();
        } else {
            list.clear();
        }
        // Both lists are rebuilt in step, so a grid position always maps to the matching role id.
        typeList.clear();
        DictManager dictManager = DictManager.getInstance(this);
        // Before any reply arrives, both lists stay empty and the grid shows nothing.
        if (this.certifiedWorkerBeans != null) {
            List<WorkerRoleBean> workerRoleList = certifiedWorkerBeans.getWorkerRoleList();
            HashMap<String, String> map = new HashMap<String, String>();
            int count = certifiedWorkerBeans.getWorkerMemberDtoList().size();
            // Entry 0 means "show all" and carries the same empty role that requestData sends.
            typeList.add("");
            map.put("itemType", "显示全部" + count);
            list.add(map);
            // Example: roles A (count 3) and B (count 5) give the ids [empty, idA, idB] and the
            // labels [show-all plus member count, A's dictionary value + 3, B's dictionary value +
            // 5].
            for (int i = 0; i < workerRoleList.size(); i++) {
                HashMap<String, String> roleMap = new HashMap<String, String>();
                typeList.add(dictManager.getDicBean(workerRoleList.get(i).getName()).getHsid());
                roleMap.put("itemType", dictManager.getDicBean(workerRoleList.get(i).getName()).getValue() + workerRoleList.get(i).getCount());
                list.add(roleMap);
            }
        }

        SimpleAdapter items = new SimpleAdapter(this, list,
                R.layout.app_certified_worker_gridview_item,
                new String[]{"itemType"},
                new int[]{R.id.activity_valuated_dialog_item});

        // A new adapter and click listener are set on the reused grid each time the popup opens.
        gridView = (GridView) mView.findViewById(R.id.activity_product_list_options_item_gridview);
        gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        gridView.setAdapter(items);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The popup closes first; a page-1 request goes out only if the pick differs from
                // the last one.
                cancelptionsTypePopupWindow();
                filterType = typeList.get(position);
                if (!lastFilterType.equals(filterType)) {
                    requestWorkerDeliveryList(typeList.get(position), 1);
                }
                lastFilterType = typeList.get(position);
            }
        });

        // A new full-screen, focusable PopupWindow wraps the reused view each time. It is shown
        // below the filter button, shifted right by the button's width.
        optionsTypePopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        optionsTypePopupWindow.setFocusable(true);
        optionsTypePopupWindow.setAnimationStyle(android.R.style.Animation);
        optionsTypePopupWindow.setOutsideTouchable(true);
        optionsTypePopupWindow.showAsDropDown(parent, parent.getWidth(), 0);
    }

    /**
     * Does nothing if the popup was never created or is already closed.
     */
    private void cancelptionsTypePopupWindow() {
        if (optionsTypePopupWindow != null && optionsTypePopupWindow.isShowing()) {
            optionsTypePopupWindow.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is rebuilt each time the options menu is created.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        // The right text view is the filter button. It and the back view both send clicks to
        // onClick.
        actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);

        actionbar_tv_title.setText("已认证工人");
        actionbar_tv_right.setText("筛选");

        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setOnClickListener(this);

        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // Zero insets let the custom view span the toolbar's full width.
        Toolbar parent = (Toolbar) bar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page on every return to this screen.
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
