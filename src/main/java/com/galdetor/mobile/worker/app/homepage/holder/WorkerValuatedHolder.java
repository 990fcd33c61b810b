/*
 * Caches the views of an evaluated work-order row: avatar, worker name, order code, install time,
 * rating bar, description, comment time, a horizontal scroll view and a picture container. All
 * nine are resolved by id once per holder. The container is typed as a ViewGroup so picture views
 * can be added to it when the row is bound.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;

/**
 * 已评价 工单列表  自定义列表,包含图片列表横向滚动动态添加功能
 */
public class WorkerValuatedHolder extends RecyclerView.ViewHolder{
    public NetworkImageView activity_valuated_worker_head_icon;//头像
    public TextView activity_valuated_worker_name;//工人名称
    public TextView activity_valuated_worker_ordercode;//订单号
    public TextView activity_valuated_worker_installtime;//安装时间
    public AgentRatingBar activity_valuated_worker_ratingbar;//总体评分;
    /**
     * The holder is reused for different rows, so child views added here during one binding stay
     * when it is rebound unless the binder removes them first.
     */
    public ViewGroup activity_valuated_worker_pic_container;//评论添加图片
    public HorizontalScrollView activity_valuated_worker_scrollview;//图片装载
    public TextView activity_valuated_worker_description;//评价描述;
    public TextView activity_valuated_worker_time;//评论时间


    /**
     * The two picture fields are cast to HorizontalScrollView and ViewGroup, so the layout must
     * use those types under their ids.
     */
    public WorkerValuatedHolder(View view) {
        super(view);
        activity_valuated_worker_head_icon = (NetworkImageView) view.findViewById(R.id.activity_valuated_worker_head_icon);
        activity_valuated_worker_name = (TextView) view.findViewById(R.id.activity_valuated_worker_name);
        activity_valuated_worker_description = (TextView) view.findViewById(R.id.activity_valuated_worker_description);
        activity_valuated_worker_ratingbar = (AgentRatingBar) view.findViewById(R.id.activity_valuated_worker_ratingbar);
        activity_valuated_worker_time= (TextView) view.findViewById(R.id.activity_valuated_worker_time);
        activity_valuated_worker_ordercode= (TextView) view.findViewById(R.id.activity_valuated_worker_ordercode);
        activity_valuated_worker_installtime= (TextView) view.findViewById(R.id.activity_valuated_worker_installtime);
        activity_valuated_worker_scrollview= (HorizontalScrollView) view.findViewById(R.id.activity_valuated_worker_scrollview);
        activity_valuated_worker_pic_container= (ViewGroup) view.findViewById(R.id.activity_valuated_worker_pic_container);
    }



}
