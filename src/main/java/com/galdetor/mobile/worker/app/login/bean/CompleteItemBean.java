package com.galdetor.mobile.worker.app.login.bean;

/**
 * One price row of a work type (LL003 subDtoList): row label and unit.
 */
public class CompleteItemBean {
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
