/*
 * Keeps the two untyped views found under the soon-find-worker and has-evaluation ids of a toolbar
 * row, resolved once by id for later binding or click setup.
 */
package com.galdetor.mobile.worker.app.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galdetor.mobile.worker.app.R;

public class  WorkerDeliveryToolBarHolder extends RecyclerView.ViewHolder{
    public View worker_delivery_soon_find_worker;
    public View worker_delivery_has_evaluation;

    public WorkerDeliveryToolBarHolder(View view) {
        super(view);
        worker_delivery_soon_find_worker = view.findViewById(R.id.worker_delivery_soon_find_worker);
        worker_delivery_has_evaluation= view.findViewById(R.id.worker_delivery_has_evaluation);
    }
}
