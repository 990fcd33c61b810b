/*
 * Holds one bid, with a getter and setter per field and no logic. It is Serializable because it
 * travels inside another serialized object. A field added with a non-serializable type would make
 * writing that object fail.
 */
package com.galdetor.mobile.worker.app.taskdetail.bean;

import java.io.Serializable;

/**
 * One bid on an order (WR002). Travels in TaskDetailWorkerInfoBean, so Serializable.
 */
public class OrderCompetitiveBean implements Serializable {
    private String hsid;
    private String workerId;
    private String loginName;
    private String userName;
    private String headImg;
    private String star;
    private String description;
    /**
     * totalPrice and competitiveJson are separate text fields, and nothing here derives the total
     * from the JSON, so both must be filled from the reply.
     */
    private String totalPrice;
    /**
     * Raw text; a caller must parse it before reading any entry.
     */
    private String competitiveJson;

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }

    public String getWorkerId() {
        return workerId;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCompetitiveJson() {
        return competitiveJson;
    }

    public void setCompetitiveJson(String competitiveJson) {
        this.competitiveJson = competitiveJson;
    }
}
