/*
 * Keeps the views of an installation-task row (address, date, a status text, a contact entry and a
 * label), each found once by id so they can be rebound as the list scrolls.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.worker.app.R;

/**
 * 安装任务协助布局特有行控件;
 */

public class TaskHolder extends RecyclerView.ViewHolder {

    public TextView insatll_address;//安装地址
    public TextView install_date;//安装日期
    public TextView bidd_status_other;//状态为其他时状态
    public TextView task_contact;//联系买家
    public TextView bidded_label;


    /**
     * All five lookups are plain TextView casts against the row passed in.
     */
    public TaskHolder(View view) {
        super(view);
        install_date = (TextView) view.findViewById(R.id.install_date);
        insatll_address = (TextView) view.findViewById(R.id.insatll_address);
        bidd_status_other=(TextView)view.findViewById(R.id.bidd_status_other);
        task_contact=(TextView)view.findViewById(R.id.task_contact);
        bidded_label=(TextView)view.findViewById(R.id.bidded_label);
    }

}
