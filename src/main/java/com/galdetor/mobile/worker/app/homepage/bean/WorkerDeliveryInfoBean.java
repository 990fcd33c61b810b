/*
 * Holds one published order with no logic. The two times are longs, and everything else, counts
 * and prices included, is text. Being Serializable, the object can travel in a Bundle, so any
 * field added later must itself be Serializable.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

import java.io.Serializable;

/**
 * One published order of the customer (OR002). Passed in a Bundle, so Serializable.
 */
public class WorkerDeliveryInfoBean implements Serializable {
    private String hsid;
    private long createTime;
    private long installTime;
    private String address;
    /**
     * Its accessors are named getcompetitiveNum and setcompetitiveNum, with a lowercase c; callers
     * must use those exact names.
     */
    private String competitiveNum;
    private String jobType;
    /**
     * Together with maxCompetitivePrice this gives a price range as text. Parse both before
     * comparing, since string order puts "9" after "10".
     */
    private String minCompetitivePrice;
    private String maxCompetitivePrice;

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public String getcompetitiveNum() {
        return competitiveNum;
    }

    public void setcompetitiveNum(String competitiveNum) {
        this.competitiveNum = competitiveNum;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getMinCompetitivePrice() {
        return minCompetitivePrice;
    }

    public void setMinCompetitivePrice(String minCompetitivePrice) {
        this.minCompetitivePrice = minCompetitivePrice;
    }

    public String getMaxCompetitivePrice() {
        return maxCompetitivePrice;
    }

    public void setMaxCompetitivePrice(String maxCompetitivePrice) {
        this.maxCompetitivePrice = maxCompetitivePrice;
    }
}
