package com.galdetor.mobile.worker.app.delivery.bean;

/**
 * One item of a tab (OR005): label and unit.
 */
public class DeliveryTabBean {
    private String value;
    private String other;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
