/*
 * Holds one entry of the evaluation list, with the same fields as WorkerEvaluateBean plus a list
 * of image URLs, each behind a plain getter and setter. WorkerEvaluateAdapter reads one entry per
 * row. It parses star as a float and rounds it to the shown level, formats createDate into the
 * date text, and uses imageList to decide whether the thumbnail strip appears.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

import java.util.List;

public class WorkerEvaluateListBean {

    /**
     * Must be text that Float.parseFloat accepts, because the adapter parses it on every bind.
     */
    private String star;
    private String evaluateContent;
    private long createDate;
    private String evaluatePerson;
    private String evaluatePersonId;
    private String hsid;
    private String orderCode;
    /**
     * Each element is loaded as an image URL for one thumbnail.
     */
    private List<String> imageList;
    private String headImg;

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

    public String getEvaluatePersonId() {
        return evaluatePersonId;
    }

    public void setEvaluatePersonId(String evaluatePersonId) {
        this.evaluatePersonId = evaluatePersonId;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getEvaluatePerson() {
        return evaluatePerson;
    }

    public void setEvaluatePerson(String evaluatePerson) {
        this.evaluatePerson = evaluatePerson;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
