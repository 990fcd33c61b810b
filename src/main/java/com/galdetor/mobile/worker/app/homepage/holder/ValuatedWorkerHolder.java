/*
 * Caches the views of one evaluated-worker row (avatar, name, description, rating bar and comment
 * time) so a binder can set them each time the recycled row is reused.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;

/**
 * 已评价工人列表Holder;
 */

public class ValuatedWorkerHolder extends RecyclerView.ViewHolder {

    public NetworkImageView activity_valuated_worker_head_icon;//头像
    public TextView activity_valuated_worker_name;//工人名称
    public TextView activity_valuated_worker_description;//评价描述;
    public AgentRatingBar activity_valuated_worker_ratingbar;//总体评分;
    public TextView activity_valuated_worker_time;//评论时间

    /**
     * The casts require the row layout to declare these exact widget types, including the custom
     * NetworkImageView and AgentRatingBar; a mismatched type throws ClassCastException when the
     * holder is created.
     */
    public ValuatedWorkerHolder(View view) {
        super(view);
        activity_valuated_worker_head_icon = (NetworkImageView) view.findViewById(R.id.activity_valuated_worker_head_icon);
        activity_valuated_worker_name = (TextView) view.findViewById(R.id.activity_valuated_worker_name);
        activity_valuated_worker_description = (TextView) view.findViewById(R.id.activity_valuated_worker_description);
        activity_valuated_worker_ratingbar = (AgentRatingBar) view.findViewById(R.id.activity_valuated_worker_ratingbar);
        activity_valuated_worker_time= (TextView) view.findViewById(R.id.activity_valuated_worker_time);
    }


}
