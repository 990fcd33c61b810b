/*
 * Binds a list of evaluation entries to RecyclerView rows. Each row shows the evaluator's name, a
 * read-only star rating, the text, the order code, an avatar, a formatted date and an optional
 * strip of thumbnails. The adapter keeps the list it is given and reads it by position on each
 * bind, while addAll and clear change that list and fire the matching change notifications.
 * Tapping a row passes the bound entry to the registered click listener, and tapping a thumbnail
 * opens one shared picture dialog on that image's URL.
 */
package com.galdetor.mobile.worker.app.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.DateTimeUtils;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerEvaluateListBean;
import com.galdetor.mobile.worker.app.homepage.holder.WorkerValuatedHolder;

import java.util.ArrayList;
import java.util.Collection;

public class WorkerEvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so counting, binding and addAll all read or change this same instance.
     */
    private ArrayList<WorkerEvaluateListBean> valuatedWorkerBeans;
    private Context mContext;
    private OnRecyclerViewClickListener mOnRecyclerViewClickListener;
    private DeliveryNeedsPicSelectDialog deliveryNeedsPicSelectDialog;


    /**
     * Starts with an empty list so addAll can append without first assigning one.
     */
    public WorkerEvaluateAdapter() {
        this(new ArrayList<WorkerEvaluateListBean>());
    }

    public WorkerEvaluateAdapter(ArrayList<WorkerEvaluateListBean> valuatedWorkerBeans) {
        this.valuatedWorkerBeans = valuatedWorkerBeans;
    }

    /**
     * Returns the live list, and edits made through it are not followed by any change
     * notification.
     */
    public ArrayList<WorkerEvaluateListBean> getOrderListBeans() {
        return valuatedWorkerBeans;
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(valuatedWorkerBeans) ? 0 : valuatedWorkerBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds only when there is data and the position is in range, and otherwise leaves the
        // holder as it was.
        if (!ListUtils.isEmpty(valuatedWorkerBeans) && position < getItemCount()) {
            updateViewItem(holder, position);
        }
    }

    private void updateViewItem(RecyclerView.ViewHolder mHolder, int position) {
        // The cast holds because onCreateViewHolder always creates a WorkerValuatedHolder.
        final WorkerValuatedHolder holder = (WorkerValuatedHolder) mHolder;
        final WorkerEvaluateListBean bean = valuatedWorkerBeans.get(position);
        holder.activity_valuated_worker_name.setText(bean.getEvaluatePerson());
        holder.activity_valuated_worker_ratingbar.setAllowEdit(false);
        // The star text is parsed as a float and rounded to the nearest whole level, so "3.5"
        // gives 4 and "2.4" gives 2. Text that does not parse throws NumberFormatException.
        holder.activity_valuated_worker_ratingbar.setLevel(Math.round(Float.parseFloat(bean.getStar())));
        holder.activity_valuated_worker_description.setText(bean.getEvaluateContent());
        holder.activity_valuated_worker_ordercode.setText("订单号: " + bean.getOrderCode());
        HmdUtils.applyCircleImageView(holder.activity_valuated_worker_head_icon, bean.getHeadImg());
        String date = DateTimeUtils.getCurrenFormatTime(bean.getCreateDate());
        holder.activity_valuated_worker_installtime.setText(date);
        // Only a non-empty image list fills and shows the picture strip. Otherwise the strip is hidden.
        if (!ListUtils.isEmpty(bean.getImageList())) {
            holder.activity_valuated_worker_scrollview.setVisibility(View.VISIBLE);
            addPictures(holder.itemView.getContext(), bean, holder.activity_valuated_worker_pic_container);
        } else {
            holder.activity_valuated_worker_scrollview.setVisibility(View.GONE);
        }
        // A new listener capturing this row's bean is set on every bind, so a recycled row reports
        // the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnRecyclerViewClickListener.OnItemClick(v, bean);
            }
        });
    }

    private void addPictures(Context mContext, WorkerEvaluateListBean workerEvaluateListBean, ViewGroup viewGroup) {
        // Holders are recycled, so thumbnails left from a previously bound entry are removed
        // before this entry's are added.
        viewGroup.removeAllViews();
        for (final String url : workerEvaluateListBean.getImageList()) {
            final View view =
                    LayoutInflater.from(mContext).inflate(R.layout.activity_delivery_needs_pic_small_item, null);
            final NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
            NetroidManager.displayImage(url, icon);
            viewGroup.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created on the first thumbnail tap and then reused by every
                    // thumbnail in every row.
                    if (null == deliveryNeedsPicSelectDialog) {
                        deliveryNeedsPicSelectDialog = new DeliveryNeedsPicSelectDialog(view.getContext());
                    }

                    // Dismissing first lets the same dialog be shown again with the newly tapped
                    // URL.
                    if (deliveryNeedsPicSelectDialog.isShowing()) {
                        deliveryNeedsPicSelectDialog.dismiss();
                    }
                    deliveryNeedsPicSelectDialog.setImageUrl(url);
                    deliveryNeedsPicSelectDialog.show();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_valuated_worker_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new WorkerValuatedHolder(view);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes whenever items shift.
        return position;
    }

    public void addAll(Collection<? extends WorkerEvaluateListBean> items) {
        // New items start at the old size, so with 10 items, adding 5 notifies an insert of 5 at
        // position 10, covering positions 10 to 14.
        int positionStart = valuatedWorkerBeans.size();
        valuatedWorkerBeans.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void clear() {
        // Notifies only when something was removed, so clearing an already empty list triggers no
        // rebind.
        if (!ListUtils.isEmpty(valuatedWorkerBeans)) {
            valuatedWorkerBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Row click callbacks, of which this adapter invokes only OnItemClick, passing the row view
     * and its bean.
     */
    public interface OnRecyclerViewClickListener {
        void OnItemClick(View view, WorkerEvaluateListBean bean);

        void OnItemLongClick(View view, WorkerValuatedHolder userHolder);
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
        mOnRecyclerViewClickListener = onRecyclerViewClickListener;
    }
}
