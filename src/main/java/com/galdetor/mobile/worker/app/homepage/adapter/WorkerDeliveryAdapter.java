/*
 * Lists dispatched orders for a worker. Each WorkerDeliveryInfoBean is bound into a
 * WorkerDeliveryInfoHoder from activity_worker_delivery_item, showing creation date, address, a
 * job-type icon, the bid price range and a confirm label. The bid count decides the row's state:
 * with no bids the range is blank and the label is greyed and disabled, and with at least one bid
 * the label is restored and opens TaskDetailActivity. Tapping the row itself also opens
 * TaskDetailActivity, passing the bean as a Serializable extra under "bean". The backing list is
 * shared with the constructor's caller and changed in place by addAll and clear.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerDeliveryInfoBean;
import com.galdetor.mobile.worker.app.homepage.holder.WorkerDeliveryInfoHoder;
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 *	工人派发订单（列表）
 */
public class WorkerDeliveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Backing list held by reference, not copied.
	 */
	private ArrayList<WorkerDeliveryInfoBean> workerDeliveryInfoBeans;

	private OnRecyclerViewClickListener mOnRecyclerViewClickListener;

	public WorkerDeliveryAdapter(ArrayList<WorkerDeliveryInfoBean> workerDeliveryInfoBeans) {
		this.workerDeliveryInfoBeans = workerDeliveryInfoBeans;
	}

	public WorkerDeliveryAdapter() {
		this(new ArrayList<WorkerDeliveryInfoBean>());
	}

	public ArrayList<WorkerDeliveryInfoBean> getOrderListBeans() {
		return workerDeliveryInfoBeans;
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(workerDeliveryInfoBeans) ? 0 : workerDeliveryInfoBeans.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only the upper bound is checked here, and updateViewItem checks the lower one.
		if (position < getItemCount()) {
			updateViewItem(holder, position);
		}
	}

	private void updateViewItem(RecyclerView.ViewHolder mHolder, int position) {
		if (position >= 0) {
			WorkerDeliveryInfoHoder holder = (WorkerDeliveryInfoHoder) mHolder;
			final WorkerDeliveryInfoBean bean = workerDeliveryInfoBeans.get(position);
			// The creation time, not an install time, is formatted for the date.
			String date = DateTimeUtils.getCurrenFormatTime(bean.getCreateTime());
			holder.activity_worker_delivery_date.setText(date); // 日期
			holder.activity_worker_delivery_address.setText(bean.getAddress()); // 地址

			// A missing or empty bid count counts as 0. "3" parses to 3, and a non-numeric string
			// makes Integer.parseInt throw.
			int competeNum = 0;
			if(!StringUtils.isEmpty(bean.getcompetitiveNum())) {
				competeNum = Integer.parseInt(bean.getcompetitiveNum());
			}
			// Any job type other than these two codes leaves the icon the recycled holder last
			// showed.
			if("@!@1001".equals(bean.getJobType())) {
				holder.activity_worker_delivery_product_type.setImageResource(R.drawable.indexdoor);
			} else if("@!@1002".equals(bean.getJobType())){
				holder.activity_worker_delivery_product_type.setImageResource(R.drawable.indexdb);
			}
			String bidCount = String.valueOf(competeNum);
			// Built before the bid count is checked, e.g. min "100" and max "300" give "¥100-300".
			// It is blanked below when there are no bids.
			String priceZone = "¥"+bean.getMinCompetitivePrice()+"-"+bean.getMaxCompetitivePrice();//竞标价格区间
			holder.activity_worker_delivery_confirm_worker_area.setClickable(true); // 认证签约区域可点击

			// With zero or negative bids, setEnabled(false) stops a click listener left by a
			// recycled holder from firing on the label.
			if(competeNum <= 0) {
				priceZone = ""; // 清空数据
				holder.activity_worker_delivery_confirm_worker_label.setBackgroundResource(R.drawable.app_find_worker_deselect);// 置灰方形背景
				holder.activity_worker_delivery_confirm_worker_label.setTextColor(holder.itemView.getResources().getColor(R.color.app_deselect_bg)); // 置灰文字颜色
				holder.activity_worker_delivery_confirm_worker_label.setEnabled(false);
			} else {
				// A recycled holder may come greyed from a row without bids: the label's look from the
				// layout is restored.
				holder.activity_worker_delivery_confirm_worker_label.setBackgroundResource(R.color.app_modern_style_color);
				holder.activity_worker_delivery_confirm_worker_label.setTextColor(holder.itemView.getResources().getColor(R.color.app_white_color));
				holder.activity_worker_delivery_confirm_worker_label.setEnabled(true);
				// A new listener is set each time to capture the current bean.
				holder.activity_worker_delivery_confirm_worker_label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(v.getContext(), TaskDetailActivity.class);
						Bundle bundle = new Bundle();
						// The receiving activity must read the bean back under the key "bean".
						bundle.putSerializable("bean",bean);
						intent.putExtras(bundle);
						v.getContext().startActivity(intent);
					}
				});
			}
			// The text is set after the branch so that a blank range replaces a stale one on a
			// recycled holder.
			holder.activity_worker_delivery_product_bidding_cost.setText(priceZone); // 竞标区间价格

			// The row opens the same detail screen as the label, even when there are no bids.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean",bean);
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press.
					return true;
				}
			});
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_worker_delivery_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new WorkerDeliveryInfoHoder(view);
		return viewHolder;
	}

	/**
	 * One constant view type for every row, so only one layout is used.
	 */
	private int ViewType_List = 2;

	@Override
	public int getItemViewType(int position) {
		return ViewType_List;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and change when earlier rows are removed.
		return position;
	}

	/**
	 * Notifies only the appended range, e.g. 0 rows plus 8 items gives notifyItemRangeInserted(0,
	 * 8).
	 */
	public void addAll(Collection<? extends WorkerDeliveryInfoBean> items) {
		int positionStart = workerDeliveryInfoBeans.size();
		workerDeliveryInfoBeans.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}

	/**
	 * Notifies only when the list held rows.
	 */
	public void clear(){
		if (!ListUtils.isEmpty(workerDeliveryInfoBeans)) {
			workerDeliveryInfoBeans.clear();
			notifyDataSetChanged();
		}
	}

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
		mOnRecyclerViewClickListener = onRecyclerViewClickListener;
	}

	/**
	 * Neither method is called here, because both tap handlers start TaskDetailActivity
	 * themselves.
	 */
	public interface OnRecyclerViewClickListener {
		void OnItemClick(View view, WorkerDeliveryInfoBean bean);

		void OnItemLongClick(View view, WorkerDeliveryInfoBean bean);
	}
}
