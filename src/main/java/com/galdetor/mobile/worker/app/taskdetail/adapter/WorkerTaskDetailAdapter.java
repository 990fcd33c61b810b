/*
 * Binds the same list of competing worker bids into a simpler row layout. Each row shows the name,
 * a description, a price prefixed by "¥", a read-only star rating that defaults to 3, and a round
 * avatar. getView attaches no click handlers, so these rows offer no select or detail dialogs.
 * Like TaskDetailAdapter, it keeps a selects array and an OnDialogConfirmCallback that callers can
 * replace.
 */
package com.galdetor.mobile.worker.app.taskdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderCompetitiveBean;
import com.galdetor.mobile.worker.app.taskdetail.holder.WorkerTaskDetailHolder;

import java.util.Arrays;
import java.util.List;

public class WorkerTaskDetailAdapter extends BaseAdapter {
	
	private List<OrderCompetitiveBean> taskDetailWorkerInfoBeans = null;
	
	public WorkerTaskDetailAdapter(List<OrderCompetitiveBean> taskDetailWorkerInfoBeans) {
		super();
		this.taskDetailWorkerInfoBeans = taskDetailWorkerInfoBeans;
		// The list must be non-null here, since its size sets the length of selects.
		selects = new boolean[taskDetailWorkerInfoBeans.size()];
		Arrays.fill(selects, false);
	}
	
	public void setSelects(boolean[] selects) {
		this.selects = selects;
		notifyDataSetChanged();
	}

	private boolean[] selects;
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return ListUtils.isEmpty(taskDetailWorkerInfoBeans) ? 0 : taskDetailWorkerInfoBeans.size();
	}
	
	@Override
	public Object getItem(int position) {
		return taskDetailWorkerInfoBeans.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id equals the position, so it is not stable across list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkerTaskDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_worker_task_detail_worker_item,
					null);
			holder = new WorkerTaskDetailHolder(convertView);
			// The holder rides in the view's tag, so recycled rows reuse the looked-up child
			// views.
			convertView.setTag(holder);
		} else {
			holder = (WorkerTaskDetailHolder) convertView.getTag();
		}
		OrderCompetitiveBean bean = taskDetailWorkerInfoBeans.get(position);
		
		holder.activity_worker_task_detail_name.setText(bean.getUserName());
		holder.activity_worker_task_detail_description.setText(bean.getDescription());
		holder.activity_worker_task_detail_bidding_cost.setText("¥" + bean.getTotalPrice());
		// Workers without a rating are shown with a default of 3
		String star = bean.getStar();
		// A missing rating falls back to "3", so the bar then shows a level of 3.
		if (StringUtils.isEmpty(bean.getStar())) {
			star = "3";
		}
		holder.activity_worker_task_detail_ratingbar.setAllowEdit(false);
		
		// star must parse as a float; for example "3.4" rounds to level 3 and "3.5" to level 4.
		holder.activity_worker_task_detail_ratingbar.setLevel(Math.round(Float.parseFloat(star)));
		HmdUtils.applyCircleImageView(holder.activity_worker_task_detail_head_icon, bean.getHeadImg());
		
		return convertView;
	}
	
	public interface OnDialogConfirmCallback {
		
		public void onConfirm(int position);
	}
	
	private OnDialogConfirmCallback onDialogConfirmCallback;
	
	public void setOnDialogConfirmCallback(OnDialogConfirmCallback onDialogConfirmCallback) {
		this.onDialogConfirmCallback = onDialogConfirmCallback;
	}
	
}
