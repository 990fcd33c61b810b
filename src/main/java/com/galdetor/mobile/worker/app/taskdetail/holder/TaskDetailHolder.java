/*
 * Caches the seven child views of one row inflated from activity_task_detail_worker_item.
 * TaskDetailAdapter stores an instance in each row's tag and writes to the public fields directly
 * on every bind, so the lookups happen once per inflated row.
 */
package com.galdetor.mobile.worker.app.taskdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;

public class TaskDetailHolder {
	
	public NetworkImageView activity_task_detail_head_icon;
	public TextView activity_task_detail_name;
	public TextView activity_task_detail_bidding_cost;
	public TextView activity_task_detail_description;
	public AgentRatingBar activity_task_detail_ratingbar;
	public TextView activity_task_detail_workder_select;
	public TextView activity_task_detail_depend;
	
	/**
	 * The view must contain every id looked up here with a matching widget type, since
	 * findViewById gives null for a missing id and a wrong type fails the cast with
	 * ClassCastException.
	 */
	public TaskDetailHolder(View view) {
		activity_task_detail_head_icon = (NetworkImageView) view
				.findViewById(R.id.activity_task_detail_head_icon);
		activity_task_detail_name = (TextView) view
				.findViewById(R.id.activity_task_detail_name);
		activity_task_detail_bidding_cost = (TextView) view
				.findViewById(R.id.activity_task_detail_bidding_cost);
		activity_task_detail_description = (TextView) view
				.findViewById(R.id.activity_task_detail_description);
		activity_task_detail_ratingbar = (AgentRatingBar) view
				.findViewById(R.id.activity_task_detail_ratingbar);
		activity_task_detail_workder_select = (TextView) view
				.findViewById(R.id.activity_task_detail_workder_select);
		activity_task_detail_depend = (TextView) view
				.findViewById(R.id.activity_task_detail_depend);
	}

}
