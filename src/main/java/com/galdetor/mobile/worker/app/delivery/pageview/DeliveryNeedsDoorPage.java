package com.galdetor.mobile.worker.app.delivery.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.delivery.DeliveryNeedsActivity;
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryTabBean;

import java.util.ArrayList;

/**
 * One tab of the delivery-needs form: a row per item of the tab (type, quantity to fill in,
 * unit) inside R.id.activity_delivery_needs_door_inflater.
 */
public class DeliveryNeedsDoorPage extends LinearLayout {
    private ArrayList<DeliveryTabBean> deliveryTabBeans;
    private DeliveryNeedsActivity controller;
    private boolean filled;

    public DeliveryNeedsDoorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDeliveryTabBeans(ArrayList<DeliveryTabBean> deliveryTabBeans) {
        this.deliveryTabBeans = deliveryTabBeans;
    }

    public void setupController(DeliveryNeedsActivity controller) {
        this.controller = controller;
    }

    /** Builds the rows the first time the tab is shown; later calls keep what was typed. */
    public void requestData() {
        if (filled || deliveryTabBeans == null) {
            return;
        }
        filled = true;
        ViewGroup inflater = (ViewGroup) findViewById(R.id.activity_delivery_needs_door_inflater);
        for (DeliveryTabBean bean : deliveryTabBeans) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.activity_delivery_needs_door_item, inflater, false);
            ((TextView) row.findViewById(R.id.activity_delivery_needs_door_item_type)).setText(bean.getValue());
            ((TextView) row.findViewById(R.id.activity_delivery_needs_door_item_unit)).setText(bean.getOther());
            inflater.addView(row);
        }
    }
}
