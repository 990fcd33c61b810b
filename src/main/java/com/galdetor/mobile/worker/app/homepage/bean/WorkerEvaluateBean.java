/*
 * Carries one evaluation: order code, star rating, creation time, content, evaluator name,
 * evaluator id, an hsid value and an avatar, each behind a plain getter and setter. The rating is
 * held as text and the creation time as a long, and no setter checks or converts its value.
 * UserCenterBean holds one of these as its evaluation entry, and unlike WorkerEvaluateListBean it
 * has no image list.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

public class WorkerEvaluateBean {
    private String orderCode;
    /**
     * Stored as text, so any numeric use needs parsing by the caller.
     */
    private String star;
    private long createDate;
    private String evaluateContent;
    private String evaluatePerson;
    private String evaluatePersonId;
    private String hsid;
    private String headImg;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public String getEvaluatePerson() {
        return evaluatePerson;
    }

    public void setEvaluatePerson(String evaluatePerson) {
        this.evaluatePerson = evaluatePerson;
    }

    public String getEvaluatePersonId() {
        return evaluatePersonId;
    }

    public void setEvaluatePersonId(String evaluatePersonId) {
        this.evaluatePersonId = evaluatePersonId;
    }

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
