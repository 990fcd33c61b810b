/*
 * Caches the child views of one row inflated from activity_worker_task_detail_worker_item for
 * WorkerTaskDetailAdapter. The adapter keeps an instance in each row's tag and sets text, rating
 * and avatar through the public fields, so each lookup is done once per inflated row.
 */
package com.galdetor.mobile.worker.app.taskdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;

public class WorkerTaskDetailHolder {
	
	public NetworkImageView activity_worker_task_detail_head_icon;
	public TextView activity_worker_task_detail_name;
	public TextView activity_worker_task_detail_bidding_cost;
	public TextView activity_worker_task_detail_description;
	public AgentRatingBar activity_worker_task_detail_ratingbar;
	public TextView activity_worker_task_detail_depend;
	
	/**
	 * The view passed in must hold each looked-up id with the matching widget type, or the field
	 * is null or the cast throws ClassCastException.
	 */
	public WorkerTaskDetailHolder(View view) {
		activity_worker_task_detail_head_icon = (NetworkImageView) view
				.findViewById(R.id.activity_worker_task_detail_head_icon);
		activity_worker_task_detail_name = (TextView) view
				.findViewById(R.id.activity_worker_task_detail_name);
		activity_worker_task_detail_bidding_cost = (TextView) view
				.findViewById(R.id.activity_worker_task_detail_bidding_cost);
		activity_worker_task_detail_description = (TextView) view
				.findViewById(R.id.activity_worker_task_detail_description);
		activity_worker_task_detail_ratingbar = (AgentRatingBar) view
				.findViewById(R.id.activity_worker_task_detail_ratingbar);
	}

}
