/*
 * Holds one work type with its key, label and list of price rows. The list is stored and returned
 * as given, so changes made through getSubDtoList reach the bean. It is null until set.
 */
package com.galdetor.mobile.worker.app.login.request;

import com.galdetor.mobile.worker.app.login.bean.CompleteItemBean;

import java.util.List;

/**
 * One work type of LL003: key, label and its price rows.
 */
public class CompleteInfoBean {
    private String key;
    private String value;
    private List<CompleteItemBean> subDtoList;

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

    public List<CompleteItemBean> getSubDtoList() {
        return subDtoList;
    }

    public void setSubDtoList(List<CompleteItemBean> subDtoList) {
        this.subDtoList = subDtoList;
    }
}
