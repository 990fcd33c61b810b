package com.galdetor.mobile.worker.app.delivery.bean;

/**
 * One install type (OR008): key, label, and specialJson, the JSON text of its check boxes.
 */
public class DeliveryInstallBean {
    private String key;
    private String value;
    private String specialJson;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSpecialJson() {
        return specialJson;
    }

    public void setSpecialJson(String specialJson) {
        this.specialJson = specialJson;
    }
}
