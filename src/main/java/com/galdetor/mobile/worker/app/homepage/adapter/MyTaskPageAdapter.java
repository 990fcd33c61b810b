/*
 * Lists the worker's own tasks. Each BiddingBean is bound into a TaskHolder inflated from
 * task_item, showing install date, address and a status area chosen by the bean's competitive
 * status code. The winning code shows a price label and a contact button that starts a phone call
 * to the bean's mobile number. Three other codes hide those views and show a status text instead.
 * All rows share one view type. The backing list comes from the constructor, addAll and clear
 * change it in place, and row taps go to the listener set with setOnRecyclerViewClickListener.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.homepage.holder.TaskHolder;

import java.util.ArrayList;
import java.util.Collection;

public class MyTaskPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Backing list shared by reference with the constructor's caller.
	 */
	private ArrayList<BiddingBean> taskBeans;

	private OnRecyclerViewClickListener mOnRecyclerViewClickListener;

	public MyTaskPageAdapter(ArrayList<BiddingBean> taskBeans) {
		this.taskBeans = taskBeans;
	}

	public MyTaskPageAdapter() {
		this(new ArrayList<BiddingBean>());
	}

	public ArrayList<BiddingBean> getOrderListBeans() {
		return taskBeans;
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(taskBeans) ? 0 : taskBeans.size();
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
			final TaskHolder holder = (TaskHolder) mHolder;
			final BiddingBean bean = taskBeans.get(position);
			// Unlike the address, the formatted date is shown with no label prefix.
			String date = DateTimeUtils.getCurrenFormatTime(bean.getInstallTime());
			holder.install_date.setText(date);
			holder.insatll_address.setText("上海市 "+bean.getAddress()); // 地址

			// The status is compared with equals on the constant, so a null status matches no
			// branch.
			if ("@!@6032".equals(bean.getCompetitiveStatus())) { // 已中标
				holder.bidded_label.setVisibility(View.VISIBLE);
				// The label shows the total price after a yuan sign, e.g. total "500" gives "已中标
				// ¥500".
				holder.bidded_label.setText("已中标 ¥"+bean.getTotalPrice());
				holder.bidded_label.setVisibility(View.VISIBLE);

				holder.task_contact.setVisibility(View.VISIBLE);
				holder.bidd_status_other.setVisibility(View.GONE);
				// A new listener is set on each bind to capture this bean, so a recycled holder
				// calls the current row's number.
				holder.task_contact.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly without showing the dialer. It
						// needs the CALL_PHONE permission, or startActivity throws
						// SecurityException.
						Intent intentDial = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + bean.getMobile()));
						v.getContext().startActivity(intentDial);
					}
				});
			} else if ("@!@6031".equals(bean.getCompetitiveStatus())) { // 竞标中
				// Hiding the winning-state views here is needed because a recycled holder may
				// still show them from a winning row.
				holder.bidded_label.setVisibility(View.GONE);
				holder.task_contact.setVisibility(View.GONE);
				holder.bidd_status_other.setVisibility(View.VISIBLE);
				holder.bidd_status_other.setText("竞标中");
			} else if ("@!@6033".equals(bean.getCompetitiveStatus())) { // 未中标
				holder.bidded_label.setVisibility(View.GONE);
				holder.task_contact.setVisibility(View.GONE);
				holder.bidd_status_other.setVisibility(View.VISIBLE);
				holder.bidd_status_other.setText("未中标");
			} else if ("@!@6034".equals(bean.getCompetitiveStatus())) { // 失效订单
				holder.bidded_label.setVisibility(View.GONE);
				holder.task_contact.setVisibility(View.GONE);
				holder.bidd_status_other.setVisibility(View.VISIBLE);
				holder.bidd_status_other.setText("已失效");
			}

			// A status matching none of the four codes leaves the status views as the recycled
			// holder last had them. The row tap reads the listener field at click time, so it must
			// be set by then.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnRecyclerViewClickListener.OnItemClick(holder.itemView, bean);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new TaskHolder(view);
		return viewHolder;
	}

	/**
	 * The same view type is returned for every position, so all rows use the single task_item
	 * layout.
	 */
	private int ViewType_List = 2;

	@Override
	public int getItemViewType(int position) {
		return ViewType_List;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and shift when earlier rows are removed.
		return position;
	}

	/**
	 * Notifies only the appended range, which starts at the old size.
	 */
	public void addAll(Collection<? extends BiddingBean> items) {
		int positionStart = taskBeans.size();
		taskBeans.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}

	/**
	 * Notifies only when the list held rows.
	 */
	public void clear() {
		if (!ListUtils.isEmpty(taskBeans)) {
			taskBeans.clear();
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
