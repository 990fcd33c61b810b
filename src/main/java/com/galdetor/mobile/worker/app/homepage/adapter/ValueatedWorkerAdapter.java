/*
 * Shows evaluations of workers. Each ValuatedWorkerBean is bound into a ValuatedWorkerHolder
 * inflated from activity_detail_valuated_worker_item, which shows worker name, a read-only star
 * level, evaluation text, a circular head image and time. The constructor's list is the backing
 * store and is changed in place by addAll and clear. The listener interface passes a holder rather
 * than a bean, and this adapter stores a listener but never calls it.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.homepage.bean.ValuatedWorkerBean;
import com.galdetor.mobile.worker.app.homepage.holder.ValuatedWorkerHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 已评价工人
 */
public class ValueatedWorkerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Backing list shared by reference with the constructor's caller and getOrderListBeans.
	 */
	private ArrayList<ValuatedWorkerBean> valuatedWorkerBeans;

	private OnRecyclerViewClickListener mOnRecyclerViewClickListener;

	public ValueatedWorkerAdapter() {
		this(new ArrayList<ValuatedWorkerBean>());
	}

	public ValueatedWorkerAdapter(ArrayList<ValuatedWorkerBean> valuatedWorkerBeans) {
		this.valuatedWorkerBeans = valuatedWorkerBeans;
	}

	public ArrayList<ValuatedWorkerBean> getOrderListBeans() {
		return valuatedWorkerBeans;
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(valuatedWorkerBeans) ? 0 : valuatedWorkerBeans.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Skips binding for an empty list or an out-of-range position, leaving the holder
		// unchanged.
		if (!ListUtils.isEmpty(valuatedWorkerBeans) && position < getItemCount()) {
			updateViewItem(holder, position);
		}
	}

	private void updateViewItem(RecyclerView.ViewHolder mHolder, int position) {
		ValuatedWorkerHolder holder = (ValuatedWorkerHolder) mHolder;
		final ValuatedWorkerBean bean = valuatedWorkerBeans.get(position);
		holder.activity_valuated_worker_name.setText(bean.getWorkerName());// 姓名
		holder.activity_valuated_worker_ratingbar.setAllowEdit(false);
		// Rounded to the nearest whole level, e.g. "2.5" gives 3. A null or non-numeric star makes
		// Float.parseFloat throw.
		holder.activity_valuated_worker_ratingbar.setLevel(Math.round(Float.parseFloat(bean.getStar())));// 星级

		holder.activity_valuated_worker_description.setText(bean.getEvaluateContent());// 内容

		// 头像
		HmdUtils.applyCircleImageView(holder.activity_valuated_worker_head_icon, bean.getHeadImg());

		// The time string is shown as stored, with no DateTimeUtils formatting.
		holder.activity_valuated_worker_time.setText(bean.getInstallTime());// 时间

		// Consumes long presses. No click handler is set on the row.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_detail_valuated_worker_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new ValuatedWorkerHolder(view);
		return viewHolder;
	}


	@Override
	public long getItemId(int position) {
		// Ids equal positions.
		return position;
	}

	/**
	 * Appends and notifies only the new range starting at the old size, e.g. 4 rows plus 6 items
	 * gives (4, 6).
	 */
	public void addAll(Collection<? extends ValuatedWorkerBean> items) {
		int positionStart = valuatedWorkerBeans.size();
		valuatedWorkerBeans.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}

	/**
	 * Notifies only when rows were actually removed.
	 */
	public void clear() {
		if (!ListUtils.isEmpty(valuatedWorkerBeans)) {
			valuatedWorkerBeans.clear();
			notifyDataSetChanged();
		}
	}

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
		mOnRecyclerViewClickListener = onRecyclerViewClickListener;
	}

	public interface OnRecyclerViewClickListener {
		void OnItemClick(View view, ValuatedWorkerHolder holder);

		void OnItemLongClick(View view, ValuatedWorkerHolder holder);
	}
}
