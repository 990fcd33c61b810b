/*
 * Caches the child views of one bidding row, looked up once when the holder is built, so binding
 * code can fill address, date, product text and category image on every reuse of the row.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.worker.app.R;

/**
 * 选择工人
 */

public class BiddingHoder extends RecyclerView.ViewHolder {

    public TextView insatll_address;//安装地址
    public TextView install_date;//安装日期
    public TextView insatll_info;//安装信息,安装产品名称
    public ImageView bidding_product_type;//投标产品品类


    /**
     * A field is left null if the row passed in lacks its id.
     */
    public BiddingHoder(View view) {
        super(view);
        install_date = (TextView) view.findViewById(R.id.install_date);
        insatll_address = (TextView) view.findViewById(R.id.insatll_address);
        insatll_info = (TextView) view.findViewById(R.id.insatll_info);
        bidding_product_type = (ImageView) view.findViewById(R.id.bidding_product_type);

    }

}
