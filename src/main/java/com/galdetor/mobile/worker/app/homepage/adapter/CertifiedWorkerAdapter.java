/*
 * Shows certified workers in a RecyclerView. Each WorkerMemberBean is bound into a
 * CertifiedWorkderHolder inflated from activity_certified_worker_item, showing name, a read-only
 * star level, province and city, years of work and job type. The backing list is the one passed to
 * the constructor, and addAll and clear change it in place and send the matching notifications. A
 * click listener can be stored, but the row handlers installed here never call it.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerMemberBean;
import com.galdetor.mobile.worker.app.homepage.holder.CertifiedWorkderHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 已认证工人
 */
public class CertifiedWorkerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Backing list shared by reference with the constructor's caller and with getOrderListBeans.
	 */
	private ArrayList<WorkerMemberBean> certifiedWorkerBeans;

	private OnRecyclerViewClickListener mOnRecyclerViewClickListener;

	public CertifiedWorkerAdapter() {
		this(new ArrayList<WorkerMemberBean>());
	}

	public CertifiedWorkerAdapter(ArrayList<WorkerMemberBean> certifiedWorkerBeans) {
		this.certifiedWorkerBeans = certifiedWorkerBeans;
	}

	public ArrayList<WorkerMemberBean> getOrderListBeans() {
		return certifiedWorkerBeans;
	}

	@Override
	public int getItemCount() {
		return ListUtils.isEmpty(certifiedWorkerBeans) ? 0 : certifiedWorkerBeans.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binding is skipped when the list is empty or the position is past the end, and the
		// holder then keeps its previous content.
		if (!ListUtils.isEmpty(certifiedWorkerBeans) && position < getItemCount()) {
			updateViewItem(holder, position);
		}
	}

	private void updateViewItem(RecyclerView.ViewHolder mHolder, int position) {
		CertifiedWorkderHolder holder = (CertifiedWorkderHolder) mHolder;
		final WorkerMemberBean bean = certifiedWorkerBeans.get(position);

		holder.activity_certified_worker_name.setText(bean.getUserName());// 姓名
		// The bar is made read-only on every bind, before its level is set.
		holder.activity_certified_worker_ratingbar.setAllowEdit(false);
		// The star string is parsed and rounded to the nearest whole level, e.g. "3.5" gives 4 and
		// "4.4" gives 4. Float.parseFloat throws on a null or non-numeric value.
		holder.activity_certified_worker_ratingbar.setLevel(Math.round(Float.parseFloat(bean.getStar())));// 星级
		// Values are joined by plain string concatenation, so a null province or city shows as
		// "null".
		holder.activity_certified_worker_address.setText(bean.getProvince() +"  " + bean.getCity());// 地址
		holder.activity_certified_worker_year.setText("工龄： " + bean.getWorkYear() + "年");// 工龄
		holder.activity_certified_worker_type.setText("["+bean.getValue()+"]");// 工种


		// The empty handler replaces any handler left from an earlier bind, so tapping a row does
		// nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Returning true consumes the long press, so no further long-press handling runs.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_certified_worker_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new CertifiedWorkderHolder(view);
		return viewHolder;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends after the old size and notifies only that range, e.g. 3 rows plus 2 items gives
	 * notifyItemRangeInserted(3, 2).
	 */
	public void addAll(Collection<? extends WorkerMemberBean> items) {
		int positionStart = certifiedWorkerBeans.size();
		certifiedWorkerBeans.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}

	/**
	 * Notifies only when the list held rows.
	 */
	public void clear() {
		if (!ListUtils.isEmpty(certifiedWorkerBeans)) {
			certifiedWorkerBeans.clear();
			notifyDataSetChanged();
		}
	}

	public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
		mOnRecyclerViewClickListener = onRecyclerViewClickListener;
	}

	/**
	 * Neither method is called by this adapter.
	 */
	public interface OnRecyclerViewClickListener {
		void OnItemClick(View view, WorkerMemberBean bean);

		void OnItemLongClick(View view, WorkerMemberBean bean);
	}
}
