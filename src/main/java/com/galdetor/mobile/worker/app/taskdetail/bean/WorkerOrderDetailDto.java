/*
 * Holds the order from one detail reply, with a getter and setter per field and no logic.
 * installTime is a long, while everything else, including status, star and the job JSON, is text
 * that the caller must parse. Being Serializable, the object travels in a Bundle, so any new field
 * must be Serializable too.
 */
package com.galdetor.mobile.worker.app.taskdetail.bean;

import java.io.Serializable;

/**
 * The order of WR002. workerId is the chosen worker (empty until one is chosen). Passed in a Bundle, so Serializable.
 */
public class WorkerOrderDetailDto implements Serializable {
    private String hsid;
    private String orderCode;
    private String orderStatus;
    private String customerId;
    /**
     * Null before the reply is read and empty until a worker is chosen. A check for a chosen
     * worker should therefore treat both null and "" as none, for example with TextUtils.isEmpty.
     */
    private String workerId;
    private String userName;
    private String headImg;
    private String star;
    /**
     * Raw JSON text, not validated here, so whoever parses it must handle a malformed value.
     */
    private String jobJson;
    private String description;
    /**
     * Kept as a long; its unit is whatever the server sends and is not checked here.
     */
    private long installTime;
    private String address;

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getJobJson() {
        return jobJson;
    }

    public void setJobJson(String jobJson) {
        this.jobJson = jobJson;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
