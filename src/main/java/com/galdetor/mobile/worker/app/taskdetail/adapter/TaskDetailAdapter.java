/*
 * Backs a list of competing worker bids for one task, one row per OrderCompetitiveBean, with the
 * name, description, a price prefixed by "¥", a read-only star rating and an avatar. A selects
 * array runs parallel to the list by position and marks workers already picked. Those rows are
 * greyed out and their select button is disabled. Tapping a row opens a large dialog with the
 * parts of the bean's competitiveJson split on colons. Tapping select opens a confirm dialog whose
 * positive button reports the row position through OnDialogConfirmCallback, so the callback must
 * be set first for a confirm to reach the caller.
 */
package com.galdetor.mobile.worker.app.taskdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.dialog.AgentCommonDialog;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderCompetitiveBean;
import com.galdetor.mobile.worker.app.taskdetail.holder.TaskDetailHolder;

import java.util.Arrays;
import java.util.List;

public class TaskDetailAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getItem and getView read whatever the caller's list holds
	 * at redraw time.
	 */
	private List<OrderCompetitiveBean> taskDetailWorkerInfoBeans = null;

	public TaskDetailAdapter(List<OrderCompetitiveBean> taskDetailWorkerInfoBeans) {
		super();
		this.taskDetailWorkerInfoBeans = taskDetailWorkerInfoBeans;
		// The list must be non-null here because its size gives selects one entry per bean, all
		// starting unselected.
		selects = new boolean[taskDetailWorkerInfoBeans.size()];
		Arrays.fill(selects, false);
	}

	/**
	 * Swaps in the caller's array as is and redraws every row. An array shorter than the list is
	 * allowed, since getView treats any position past its end as unselected.
	 */
	public void setSelects(boolean[] selects) {
		this.selects = selects;
		notifyDataSetChanged();
	}

	private boolean[] selects;

	@Override
	public int getCount() {
		// A null or empty list gives zero rows instead of throwing.
		return ListUtils.isEmpty(taskDetailWorkerInfoBeans) ? 0 : taskDetailWorkerInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return taskDetailWorkerInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TaskDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_detail_worker_item,
					null);
			holder = new TaskDetailHolder(convertView);
			// The holder is kept in the tag so a recycled row skips the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (TaskDetailHolder) convertView.getTag();
		}
		final OrderCompetitiveBean bean = taskDetailWorkerInfoBeans.get(position);
		holder.activity_task_detail_name.setText(bean.getUserName());
		holder.activity_task_detail_description.setText(bean.getDescription());
		// The price is concatenated as it comes, so a total price of 120 shows as "¥120".
		holder.activity_task_detail_bidding_cost.setText("¥" + bean.getTotalPrice());
		// Workers without a rating are shown with a default of 3
		String star = bean.getStar();
		if (StringUtils.isEmpty(star)) {
			star = "3";
		}
		holder.activity_task_detail_ratingbar.setAllowEdit(false);
		// star must be a numeric string, or parseFloat throws NumberFormatException; Math.round
		// turns "4.6" into 5 and "2.5" into 3, and an empty star gives 3.
		holder.activity_task_detail_ratingbar.setLevel(Math.round(Float
				.parseFloat(star)));
		// Already selected workers are greyed out and can't be chosen again. A recycled row may have
		// shown one, so every row starts as an unselected one.
		convertView.setBackground(null);
		convertView.setEnabled(true);
		holder.activity_task_detail_workder_select.setEnabled(true);
		// A null array or a position beyond its length leaves the row in the enabled state set
		// just above.
		if (selects != null && position < selects.length) {
			if (selects[position]) {
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.app_grey_title_color));
				convertView.setEnabled(false);
				holder.activity_task_detail_workder_select.setEnabled(false);
			}
		}
		HmdUtils.applyCircleImageView(holder.activity_task_detail_head_icon, bean.getHeadImg());
		// Listeners are set again on every bind because the row may be recycled, so each closure
		// captures this position's bean.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AgentLargeDialog agentLargeDialog = new AgentLargeDialog(v.getContext());
				if (!StringUtils.isEmpty(bean.getCompetitiveJson())) {
					// A value of "A:B:C" gives three entries for the dialog; an empty
					// competitiveJson opens no dialog at all.
					String[] productType = bean.getCompetitiveJson().split(":");
					agentLargeDialog.showAgentDialog(productType, new OnClickListener() {

						@Override
						public void onClick(View v) {
							agentLargeDialog.dismiss();
						}
					});
				}
			}
		});
		holder.activity_task_detail_workder_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is marked selected as soon as it is tapped, before the user answers
				// the dialog.
				holder.activity_task_detail_workder_select.setSelected(true);
				final AgentCommonDialog agentCommonDialog = new AgentCommonDialog(v.getContext());
				agentCommonDialog.showAgentDialog("\u662f\u5426\u786e\u8ba4\u9009\u62e9\u6b64\u4eba",
						"\u9009\u62e9\u540e\u4ec5\u80fd\u770b\u5230\u88ab\u9009\u4e2d\u5de5\u4eba\u7684\u8054\u7cfb\u65b9\u5f0f",
						"\u786e\u5b9a", "\u518d\u770b\u770b ", new OnClickListener() {

							@Override
							public void onClick(View v) {
								agentCommonDialog.dismiss();
								if (onDialogConfirmCallback != null) {
									// Only the confirm button reports the position; the caller
									// maps it back to its own list and selects array.
									onDialogConfirmCallback.onConfirm(position);
								}
							}
						}, new OnClickListener() {

							@Override
							public void onClick(View v) {
								agentCommonDialog.dismiss();
							}
						});

			}
		});
		holder.activity_task_detail_depend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	public interface OnDialogConfirmCallback {

		public void onConfirm(int position);
	}

	/**
	 * Stays null until setOnDialogConfirmCallback is called, and a confirm is then just dismissed.
	 */
	private OnDialogConfirmCallback onDialogConfirmCallback;

	public void setOnDialogConfirmCallback(OnDialogConfirmCallback onDialogConfirmCallback) {
		this.onDialogConfirmCallback = onDialogConfirmCallback;
	}

}
