/*
 * Holds the views of one worker-delivery row: category icon, install date, address, bidding text,
 * quote, a confirm-worker label and a confirm-worker area. All are resolved by id in the
 * constructor, once per holder. Whatever binds the row then reads them directly instead of
 * searching the row again.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.worker.app.R;

public class WorkerDeliveryInfoHoder  extends RecyclerView.ViewHolder{
    public ImageView activity_worker_delivery_product_type;//产品品类图标
    public TextView activity_worker_delivery_date;//安装日期
    public TextView activity_worker_delivery_address;//安装地址
    public TextView activity_worker_delivery_product_bidding_info;//工人竞标态度,语句
    public TextView activity_worker_delivery_confirm_worker_label;//买家选择工人
    public TextView activity_worker_delivery_product_bidding_cost;//安装报价
    /**
     * Typed as a plain View, so no cast is made and the layout may use any view class for this id.
     */
    public View activity_worker_delivery_confirm_worker_area;//选择工人区域

    /**
     * Every lookup searches only the row passed in, so a field is null when its id is not inside
     * that row.
     */
    public WorkerDeliveryInfoHoder(View view) {
        super(view);
        activity_worker_delivery_product_type = (ImageView) view.findViewById(R.id.activity_worker_delivery_product_type);
        activity_worker_delivery_date = (TextView) view.findViewById(R.id.activity_worker_delivery_date);
        activity_worker_delivery_address = (TextView) view.findViewById(R.id.activity_worker_delivery_address);
        activity_worker_delivery_product_bidding_info=(TextView)view.findViewById(R.id.activity_worker_delivery_product_bidding_info);
        activity_worker_delivery_confirm_worker_label=(TextView)view.findViewById(R.id.activity_worker_delivery_confirm_worker_label);
        activity_worker_delivery_product_bidding_cost=(TextView)view.findViewById(R.id.activity_worker_delivery_product_bidding_cost);
        activity_worker_delivery_confirm_worker_area = view.findViewById(R.id.activity_worker_delivery_confirm_worker_area);
        activity_worker_delivery_product_type= (ImageView) view.findViewById(R.id.activity_worker_delivery_product_type);
    }
}
