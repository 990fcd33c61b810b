/*
 * Holds five MyTaskPage lists in a tabbed pager, each filtered by a competitive status or an order
 * status type, with its label taken from statusTypes. Switching tabs calls onPageChanged, which
 * reloads the chosen tab through requestData(false). The container's own requestData forwards to
 * whichever page the pager currently shows, so a caller refreshes only the visible tab.
 */
package com.galdetor.mobile.worker.app.homepage.pageview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.SuperRecyclerView;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabSlideContainer;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TabViewPager;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.bean.MyTaskBean;

import java.util.ArrayList;
import java.util.List;

public class MyTaskContainer extends HomeBasePage implements View.OnClickListener,
		TabSlideContainer.OnTabSwitchPageChangeListener {

	/**
	 * Hides HomeBasePage.mContext; the constructor sets it to the same context that the base class
	 * stores.
	 */
	private Context mContext;
	public static final String TAG =MyTaskContainer.class.getSimpleName();

	protected LinearLayoutManager mLinearLayoutManager;
	protected SuperRecyclerView mRecycler;
	private List<View> mTabViews = new ArrayList<View>();
	private TabSlideContainer switchContainer;
	private TabViewPager mViewPager;
	/**
	 * Last index reported by onPageChanged; requestData reads the pager directly instead of this
	 * field.
	 */
	private int currentPage;
	private View worker_actionbar_right;
	private View worker_actionbar_left;

	public MyTaskContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	protected ArrayList<ArrayList<ArrayList<MyTaskBean>>> taskDetailWorkerInfoBean = null;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Cleared first so that a repeated inflation finish does not add a second set of tabs.
		mTabViews.clear();
		switchContainer = (TabSlideContainer) findViewById(R.id.fragment_orderlist_tabcontainer);
		mViewPager = (TabViewPager) findViewById(R.id.viewpager);
		String[] statusTypes = new String[] { "全部", "正在抢标", "已中标", "未中标", "已评价" };
		// Index i ties the label statusTypes[i] to its filter: tabs 1 to 3 set only a competitive
		// status, tab 4 sets only the order status type, and tab 0 leaves both empty.
		for (int i = 0; i < statusTypes.length; i++) {
			MyTaskPage mytask = (MyTaskPage) LayoutInflater.from(getContext())
					.inflate(R.layout.task_list_page, null);
			if (i == 0) {
				mytask.setCompetitiveStatus("");
				mytask.setOrderStatusType("");
			}else if (i == 1) {
				mytask.setCompetitiveStatus("@!@6031");
				mytask.setOrderStatusType("");
			} else if (i == 2) {
				mytask.setCompetitiveStatus("@!@6032");
				mytask.setOrderStatusType("");
			} else if (i == 3) {
				mytask.setCompetitiveStatus("@!@6033");
				mytask.setOrderStatusType("");
			}else if (i == 4) {
				mytask.setCompetitiveStatus("");
				mytask.setOrderStatusType("WORKER_EVALUATED");
			}
			mTabViews.add(mytask);
		}
		switchContainer.setOnTabSwitchPageChangeListener(this);
		switchContainer.setupViews(mViewPager, mTabViews, statusTypes);
		switchContainer.onPageSelected(0);
	}
	private HomeBasePage getCurrentPage(int position) {
		return ((HomeBasePage) mTabViews.get(position));
	}
	@Override
	public void onPageChanged(int position) {
		// Every tab switch reloads that tab with isMore false, including a return to a tab that
		// was already loaded.
		currentPage = position;
		HomeBasePage page = getCurrentPage(position);
		page.requestData(false);
	}
	private void testData(){
		for(int i=0;i<5;i++){
			MyTaskBean taskBean=new MyTaskBean();
			taskBean.setAddress("徐汇区浦北路");
			taskBean.setMobile("13800000000");
			taskBean.setOrderStatus("@!@6032");
			taskBeans.add(taskBean);
		}

	}
     ArrayList<MyTaskBean> taskBeans= new ArrayList<MyTaskBean>();
	@Override
	public void requestData(boolean isMore) {
		// Uses the pager's current item, so the call reaches the visible tab whether or not
		// onPageChanged has run for it.
		MyTaskPage page = (MyTaskPage) mTabViews.get(mViewPager
				.getCurrentItem());
		page.requestData(isMore);
	}

}
