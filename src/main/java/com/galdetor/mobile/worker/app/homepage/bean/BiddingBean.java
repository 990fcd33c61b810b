/*
 * Holds the fields of one order as received, with one getter and setter per field and no checks.
 * Each field stays null, or 0 for the long, until its setter runs. Being Serializable, a whole
 * instance can be put into a Bundle. Any field type added later must also be Serializable, or
 * writing the Bundle fails.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

import java.io.Serializable;

/**
 * One open order (WR001) or one task of the worker (WR005). Passed in a Bundle, so Serializable.
 */
public class BiddingBean implements Serializable {
    /**
     * Kept as a long, unlike the text fields beside it; its unit and starting point are whatever
     * the server sends and are not checked here.
     */
    private long installTime;
    private String address;
    private String jobJson;
    private String jobType;
    private String competitiveStatus;
    /**
     * Kept as text as received; parse it before any arithmetic.
     */
    private String totalPrice;
    private String mobile;
    private String orderStatus;
    private String hsid;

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

    public String getJobJson() {
        return jobJson;
    }

    public void setJobJson(String jobJson) {
        this.jobJson = jobJson;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getCompetitiveStatus() {
        return competitiveStatus;
    }

    public void setCompetitiveStatus(String competitiveStatus) {
        this.competitiveStatus = competitiveStatus;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }
}
