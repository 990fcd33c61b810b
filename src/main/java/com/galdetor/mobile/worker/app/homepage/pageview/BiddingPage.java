/*
 * Shows a paged list of bidding orders, which the user can re-sort by time or narrow to one
 * district picked from a popup grid. Every load goes through requestTimeBiddingRequest, which
 * queues a WorkerTimeOrderRequest whose replies reach the single listener built in the
 * constructor; that listener updates the page counters and fills the adapter. requestData creates
 * the adapter on its first call and reloads page one, and pull-to-refresh and the popup's "all"
 * button both run it. Scrolling to the end asks for the next page with the order and area of the
 * last fresh load, which are kept in currentOrder and the page* fields.
 */
package com.galdetor.mobile.worker.app.homepage.pageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.homepage.adapter.BiddingPageAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.homepage.request.BiddingRequest;
import com.galdetor.mobile.worker.app.homepage.request.WorkerTimeOrderRequest;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.WorkerTaskDetailActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *抢单
 */
public class BiddingPage extends HomeBasePage  implements View.OnClickListener {

	public static final String TAG = BiddingPage.class.getSimpleName();

	/**
	 * Page size; each request sends it as the countPerPage string.
	 */
	protected static final int PageNo = 20;// 每页数量
	
	// 当前请求页面
	protected int mCurPage = 1;
	// 总页数
	protected int mTotalPageCount = 1;
	// 业主时间抢单
	protected ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>> timeWorkerListener;
	private WorkerTimeOrderRequest workerTimeOrderRequest;
	protected LinearLayoutManager mLinearLayoutManager;
	private BiddingRequest biddingRequest;
	protected TextView mEmptyTextView;
	protected ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>> biddingWorkerListener;
	private BiddingPageAdapter biddingPageAdapter;
	private View worker_actionbar_left;// 地区
	private TextView worker_actionbar_right;// 时间
	protected SuperRecyclerView mRecycler;
	/**
	 * Pixel top of the first row when the list rests at its start, read from a dimension resource
	 * in onFinishInflate; checkCanDoRefresh compares against it.
	 */
	private int itemTop = 0;
	protected ArrayList<ArrayList<ArrayList<BiddingBean>>> taskDetailWorkerInfoBean = null;
	protected ArrayList<ArrayList<ArrayList<BiddingBean>>> timeInfoBeans = null;

	/**
	 * The response listener is built first because every request passes timeWorkerListener. The
	 * three lists are static, so each new page empties and refills them. AreaListCode and AreaList
	 * are parallel lists of 19 entries each, and index i in one matches index i in the other,
	 * which the popup's grid position relies on.
	 */
	public BiddingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimeListListener();
		CityList.clear();
		AreaList.clear();
		AreaListCode.clear();
		CityList.add("310100");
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


	private static final String Province = "310000";// 上海ID
	/**
	 * Only element 0 is read, as the city sent with a district filter.
	 */
	private static final ArrayList<String> CityList = new ArrayList<String>();// 城市ID
	private static final ArrayList<String> AreaList = new ArrayList<String>();// 各个区名称
	private static final ArrayList<String> AreaListCode = new ArrayList<String>();// 各个区Code
	/**
	 * Popup content, inflated on the first createOptionsPopupWindow call and reused afterwards, so
	 * its listeners are attached only once.
	 */
	private View mView;
	private PopupWindow optionsTypePopupWindow;
	private GridView gridView;
	private TextView activity_valuated_dialog_all;

	/**
	 * Rebuilds the grid rows from AreaList on every call and opens a new full-screen PopupWindow.
	 * The window is anchored to the area button and shifted right by the anchor's width.
	 */
	private void createOptionsPopupWindow(Context context, View parent) {
		if (mView == null) {
			mView = LayoutInflater.from(context).inflate(
					R.layout.activity_worker_bidd_dialog, null);
			View space = (View) mView
					.findViewById(R.id.activity_valuated_dialog_space);
			activity_valuated_dialog_all = (TextView) mView
					.findViewById(R.id.activity_valuated_dialog_all);
			space.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelptionsTypePopupWindow();
				}
			});
			mView.setFocusableInTouchMode(true);
            //几个按钮的点击监听
			activity_valuated_dialog_all
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelptionsTypePopupWindow();
							// The "all" choice drops the district filter: requestData reloads page
							// one for the whole city.
							requestData(false);

						}
					});
			mView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						cancelptionsTypePopupWindow();
					}
					// Returning false leaves the back key unconsumed after the popup has been
					// dismissed.
					return false;
				}
			});
		}

		// The reused row list is emptied, not appended to, so reopening the popup does not
		// duplicate districts.
		if (ListUtils.isEmpty(list)) {
			list = new ArrayList<HashMap<String, String>>();
		} else {
			list.clear();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		int count = AreaList.size();
		for (int i = 0; i < count; i++) {
			map = new HashMap<String, String>();
			map.put("itemType", AreaList.get(i));
			list.add(map);
		}
		SimpleAdapter items = new SimpleAdapter(mContext, list,
				R.layout.app_bidd_worker_gridview_item,
				new String[] { "itemType" },
				new int[] { R.id.activity_valuated_dialog_item });
		gridView = (GridView) mView
				.findViewById(R.id.activity_product_list_options_item_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(items);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserLoginService loginService = UserLoginService
						.getInstance(mContext);
				// A district choice restarts paging at page one. For example, tapping the third
				// cell sends AreaListCode.get(2) with CityList.get(0) and Province, in the order
				// last stored in timeOrder.
				mTotalPageCount = 1;
				mCurPage = 1;
				requestTimeBiddingRequest(false, loginService.getMemberId(), timeOrder,
						Province, CityList.get(0), AreaListCode.get(position),
						String.valueOf(PageNo), String.valueOf(mCurPage));
				cancelptionsTypePopupWindow();
			}
		});

		optionsTypePopupWindow = new PopupWindow(mView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		optionsTypePopupWindow.setFocusable(true);
		optionsTypePopupWindow.setAnimationStyle(android.R.style.Animation);
		optionsTypePopupWindow.setOutsideTouchable(true);
		optionsTypePopupWindow.showAsDropDown(parent, parent.getWidth(), 0);
	}

	/**
	 * Does nothing when no popup has been created yet or the popup is already hidden.
	 */
	public void cancelptionsTypePopupWindow() {
		if (optionsTypePopupWindow != null && optionsTypePopupWindow.isShowing()) {
			optionsTypePopupWindow.dismiss();
		}
	}

	private PtrClassicFrameLayout pullRefreshPcframelayout;


    /**
     * Sort order of the list, "asc" or "desc"; next-page requests reuse it.
     */
    private String currentOrder="desc";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.worker_actionbar_left:// 地区
			createOptionsPopupWindow(mContext, worker_actionbar_left);
			break;
		case R.id.worker_actionbar_right:// 时间
			// Each tap flips isUp, swaps the arrow icon and reloads page one in the new order with
			// empty province, city and area, so any district filter chosen earlier is cleared.
			// Starting from isUp false, the first tap gives "asc" and the second gives "desc".
			if (!isUp) {
			    //箭头向上
				bidd_icon = getResources().getDrawable(R.drawable.bidd_up);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
				// are set to its intrinsic size.
				bidd_icon.setBounds(0, 0, bidd_icon.getIntrinsicWidth(),
						bidd_icon.getIntrinsicHeight());// 这里设置图片的大小
				worker_actionbar_right.setCompoundDrawables(null, null, bidd_icon,
						null);// 画在右边
				isUp = true;
				UserLoginService loginService = UserLoginService.getInstance(mContext);
				mTotalPageCount = 1;
				mCurPage = 1;
				currentOrder="asc";
				requestTimeBiddingRequest(false, loginService.getMemberId(), "asc", "", "", "",
						String.valueOf(PageNo), String.valueOf(mCurPage));
			} else {
				bidd_icon = getResources().getDrawable(R.drawable.bidd_down);
				bidd_icon.setBounds(0, 0, bidd_icon.getIntrinsicWidth(),
						bidd_icon.getIntrinsicHeight());// 这里设置图片的大小
				worker_actionbar_right.setCompoundDrawables(null, null, bidd_icon,
						null);// 画在右边
				isUp = false;
				UserLoginService loginService = UserLoginService.getInstance(mContext);
				mTotalPageCount = 1;
				mCurPage = 1;
				currentOrder="desc";
				requestTimeBiddingRequest(false, loginService.getMemberId(), "desc", "", "", "",
						String.valueOf(PageNo), String.valueOf(mCurPage));
			}
			break;
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
     	itemTop = getResources().getDimensionPixelSize(R.dimen.bidding_item_margin_top);
     	worker_actionbar_left = (View) findViewById(R.id.worker_actionbar_left);
		worker_actionbar_right = (TextView) findViewById(R.id.worker_actionbar_right);
		worker_actionbar_left.setOnClickListener(this);
		worker_actionbar_right.setOnClickListener(this);
		mRecycler = (SuperRecyclerView) findViewById(R.id.bidding_list);
		pullRefreshPcframelayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_home_new_pcf_refresh);
		pullRefreshPcframelayout.setLastUpdateTimeRelateObject(this);
		pullRefreshPcframelayout.disableWhenHorizontalMove(true);
		pullRefreshPcframelayout.setResistance(2.5f);
	 	pullRefreshPcframelayout.setRatioOfHeaderHeightToRefresh(1.2f);	
		mRecycler = (SuperRecyclerView) findViewById(R.id.bidding_list);
		mLinearLayoutManager = new LinearLayoutManager(mContext);
		// Pull-to-refresh reloads page one through requestData.
		pullRefreshPcframelayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(false);
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				View view = mLinearLayoutManager
						.findViewByPosition(mLinearLayoutManager
								.findFirstVisibleItemPosition());
				// A refresh may start only when no row is found or the first visible row sits at
				// its resting top itemTop, meaning the list is at its start; otherwise this
				// returns false and no refresh begins.
				if (view == null || view.getTop() == itemTop)
					return super.checkCanDoRefresh(frame, content, header);
				return false;
			}
		});
		// Text for the recycler's empty view, which appears when the adapter holds no orders.
		mEmptyTextView = (TextView) mRecycler.getEmptyView().findViewById(
				R.id.empty_text);
		mEmptyTextView.setText("当前没有订单");
		mRecycler.setLayoutManager(mLinearLayoutManager);
		// mCurPage advances only when a reply arrives, so this asks for mCurPage + 1 using the
		// order and area saved by the last fresh load. Once mCurPage reaches mTotalPageCount
		// nothing is sent and the spinner is hidden; for example, with 3 pages and mCurPage at 3,
		// no request goes out.
		mRecycler.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
									int currentItemPos) {
				Mlog.log(TAG, "onMoreAsked:numberOfItems:" + numberOfItems
						+ ",numberBeforeMore:" + numberBeforeMore
						+ ",currentItemPos:" + currentItemPos);
				Mlog.log(TAG, "onMoreAsked:mCurPage:" + mCurPage
						+ "mTotalPageCount:" + mTotalPageCount);
				final UserLoginService loginService = UserLoginService.getInstance(mContext);
				loginService.getUserInfo();
				if (mCurPage < mTotalPageCount) {
					requestTimeBiddingRequest(true, loginService.getMemberId(), currentOrder,
							pageProvince, pageCity, pageZone,
							String.valueOf(PageNo), String.valueOf(mCurPage + 1));

				} else {
					if (mRecycler != null) {
						mRecycler.hideMoreProgress();
					}
				}
			}
		}, 1);
	}
	private void testData(){
		for(int i=0;i<5;i++){
			BiddingBean biddingBean=new BiddingBean();
			biddingBean.setAddress("徐汇区浦北路");
			biddingBean.setJobJson("免漆门x3   烤漆门x2   门套x10");
			biddingBeans.add(biddingBean);
		}
	}
	Drawable bidd_icon;
	boolean isUp =false;
	String timeOrder="desc";
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> typeList = new ArrayList<String>();

	@Override
    public void requestData(boolean isMore) {
		final UserLoginService loginService = UserLoginService.getInstance(mContext);
		// 获取数据
		if (biddingPageAdapter == null) {
			biddingPageAdapter = new BiddingPageAdapter();
			biddingPageAdapter.setOnRecyclerViewClickListener(new BiddingPageAdapter.OnRecyclerViewClickListener() {
				@Override
				public void OnItemClick(View view, BiddingBean orderListItemBean) {
					Intent intent = new Intent(mContext, WorkerTaskDetailActivity.class);
					Bundle bundle = new Bundle();
					// readyBidd is true only for a logged-in user whose stored flag equals "2".
					bundle.putBoolean("readyBidd", (loginService.isLoginUser() && "2".equals(SharePrefUtils.getIsFlag())));
					bundle.putSerializable("bean", orderListItemBean);
					// Starting an activity from a context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK; mContext is whatever context inflated this view.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				@Override
				public void OnItemLongClick(View view, BiddingBean orderListItemBean) {

				}
			});
			mRecycler.setAdapter(biddingPageAdapter);
		}
		// 调用接口
		mTotalPageCount = 1;
		mCurPage = 1;
		requestTimeBiddingRequest(isMore, loginService.getMemberId(), currentOrder, "", city, "",
				String.valueOf(PageNo), String.valueOf(mCurPage));
	}
	private String city = "310100";
	private String pageProvince = "", pageCity = city, pageZone = "";
	ArrayList<BiddingBean> biddingBeans= new ArrayList<BiddingBean>();
	/**
	 * Sends one page request. A fresh load (isMore false) empties the adapter at once and records
	 * its province, city and area in the page* fields, while a load-more changes neither.
	 * timeWorkerListener handles the reply.
	 */
	protected void requestTimeBiddingRequest(boolean isMore, String memberId, String timeOrder, String privinceId,
								 String cityId, String areaId, String countPerPage, String pageNum) {
		if (!isMore && biddingPageAdapter != null) {
			biddingPageAdapter.clear();
		}
		// Stored so that the district popup sends the same order as the last request.
		this.timeOrder = timeOrder;
		// A fresh load's area is kept for its next pages.
		if (!isMore) { pageProvince = privinceId; pageCity = cityId; pageZone = areaId; }
		workerTimeOrderRequest = new WorkerTimeOrderRequest(timeWorkerListener,
				memberId, timeOrder, privinceId,
				cityId, areaId, String.valueOf(countPerPage),
				pageNum);
		workerTimeOrderRequest.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(workerTimeOrderRequest);
	}
	protected void initTimeListListener() {
		timeWorkerListener = new ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>>(
				getContext()) {

			@Override
			public void onSuccess(BaseResponseBean<ArrayList<BiddingBean>> response) {
				if (response != null) {
					int curPage = response.getCurPage();
					int totalPageCount = response.getTotalPageCount();
					// A reply is taken only if both page numbers are positive and it is either
					// page one or past the last page shown, so late or repeated replies are
					// dropped. For example, with mCurPage at 2 a reply for page 2 is ignored,
					// while a reply for page 3 is taken and sets mCurPage to 3.
					if (curPage > 0 && totalPageCount > 0
							&& (curPage > mCurPage || curPage == 1)) {
						mCurPage = curPage;
						mTotalPageCount = totalPageCount;
						biddingBeans = response.getData();
						if (!ListUtils.isEmpty(biddingBeans)) {
							// Page one replaces the list and later pages append to it. An empty
							// data list leaves the adapter unchanged, although the counters above
							// are still updated.
							if (mCurPage == 1) {
								biddingPageAdapter.clear();
							}
							biddingPageAdapter.addAll(biddingBeans);
						}
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops both the load-more indicator and the pull-to-refresh header, so neither
				// stays visible once a request finishes.
				if (mRecycler != null) {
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
