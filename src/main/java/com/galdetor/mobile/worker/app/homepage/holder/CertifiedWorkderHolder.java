/*
 * Holds the avatar, name, years, area, rating bar and specialty views of one certified-worker row.
 * They are resolved by id once in the constructor, so RecyclerView can rebind recycled rows
 * without searching the view tree again.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.worker.app.R;

public   class CertifiedWorkderHolder extends RecyclerView.ViewHolder {

    public ImageView activity_certified_worker_head_icon;//头像
    public TextView activity_certified_worker_name;//工人名称
    public TextView activity_certified_worker_year;//工人手艺从业年限
    public TextView activity_certified_worker_address;//所处区域
    public AgentRatingBar activity_certified_worker_ratingbar;//工人服务总体评价
    public TextView activity_certified_worker_type;//工人擅长产品

    /**
     * Each lookup is cast to the widget type its field declares, so the row layout must use those
     * types under these ids. Another type throws ClassCastException here, and a missing id leaves
     * the field null for the binder to hit later.
     */
    public CertifiedWorkderHolder(View view) {
        super(view);
        activity_certified_worker_head_icon= (ImageView) view.findViewById(R.id.activity_certified_worker_head_icon);
        activity_certified_worker_name = (TextView) view.findViewById(R.id.activity_certified_worker_name);
        activity_certified_worker_year = (TextView) view.findViewById(R.id.activity_certified_worker_year);
        activity_certified_worker_address=(TextView) view.findViewById(R.id.activity_certified_worker_address);
        activity_certified_worker_ratingbar=(AgentRatingBar)view.findViewById(R.id.activity_certified_worker_ratingbar);
        activity_certified_worker_type= (TextView) view.findViewById(R.id.activity_certified_worker_type);
    }
}
