/*
 * Binds a list of BiddingBean rows into a RecyclerView. onCreateViewHolder inflates bidding_item
 * into a BiddingHoder, and updateViewItem fills it with install time, address, job text and a
 * job-type icon. The adapter keeps the caller's list as its backing store, so getOrderListBeans,
 * addAll and clear all work on that same list. Row taps go to the listener stored by
 * setOnRecyclerViewClickListener, which must be set before any row is tapped.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.homepage.holder.BiddingHoder;

import java.util.ArrayList;
import java.util.Collection;

public class BiddingPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Backing list, held by reference rather than copied, so changes made through the returned
	 * list also change the rows.
	 */
	private ArrayList<BiddingBean> biddingBeans;

	private OnRecyclerViewClickListener mOnRecyclerViewClickListener;

	public BiddingPageAdapter() {
		// Starts with an empty list so that addAll can append at once.
		this(new ArrayList<BiddingBean>());
	}

	public BiddingPageAdapter(ArrayList<BiddingBean> biddingBeans) {
		this.biddingBeans = biddingBeans;
	}

	public ArrayList<BiddingBean> getOrderListBeans() {
		return biddingBeans;
	}

	@Override
	public int getItemCount() {
		// When ListUtils reports the list empty, 0 is returned without calling size().
		return ListUtils.isEmpty(biddingBeans) ? 0 : biddingBeans.size();
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			updateViewItem(holder, position);
	}

	private void updateViewItem(RecyclerView.ViewHolder mHolder, int position) {
			final BiddingHoder holder = (BiddingHoder) mHolder;
			// Indexes the backing list directly, so the list must not change without a matching
			// notify call.
			final BiddingBean bean = biddingBeans.get(position);
			String date = DateTimeUtils.getCurrenFormatTime(bean.getInstallTime());
			holder.install_date.setText("安装时间  " + date);
		holder.insatll_address.setText("上海市 " + bean.getAddress());

			// 将以冒号分隔的工种信息拼接为以空格分隔的文本
			String  bidInfo = bean.getJobJson();
			String bidding = "";
			// Each colon-separated part is followed by four spaces, e.g. "A:B:C" becomes "A    B
			// C    ". split drops trailing empty parts, so "A:" gives "A    ".
			if(bidInfo != null && bidInfo.contains(":")) {
				String []bidArray = bidInfo.split(":");
				for(int i = 0; i < bidArray.length; i++) {
					bidding = bidding + bidArray[i] + "    ";
				}
			}
			// With no colon, a null value or only empty parts, the raw job text is shown
			// unchanged, and it may be null.
			if(StringUtils.isEmpty(bidding)) {
				bidding = bidInfo;
			}
			holder.insatll_info.setText(bidding);
		// The icon is chosen by exact match on the job type code. Any other code leaves the image
		// the recycled holder last showed.
		if("@!@1001".equals(bean.getJobType())) {
				holder.bidding_product_type.setImageResource(R.drawable.indexdoor);
			} else if("@!@1002".equals(bean.getJobType())){
				holder.bidding_product_type.setImageResource(R.drawable.indexdb);
			}
			// The listener field is read at tap time, so one set after binding still applies. Each
			// bind captures that row's bean.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnRecyclerViewClickListener.OnItemClick(holder.itemView, bean);
				}
			});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bidding_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new BiddingHoder(view);
		return viewHolder;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so a row's id changes when rows before it are removed.
		return position;
	}

	/**
	 * Notifies only the new range, e.g. 10 rows plus 5 items gives notifyItemRangeInserted(10, 5).
	 */
	public void addAll(Collection<? extends BiddingBean> items) {
		int positionStart = biddingBeans.size();
		biddingBeans.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());

	}
	/**
	 * Notifies only when something was actually removed.
	 */
	public void clear(){
		if (!ListUtils.isEmpty(biddingBeans)) {
			biddingBeans.clear();
			notifyDataSetChanged();
		}
	}

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
		mOnRecyclerViewClickListener = onRecyclerViewClickListener;
	}

	/**
	 * Only OnItemClick is invoked by this adapter.
	 */
	public interface OnRecyclerViewClickListener {
		void OnItemClick(View view, BiddingBean bean);

		void OnItemLongClick(View view, BiddingBean bean);
	}
}
