/*
 * Holds the fields of one rating, all kept as strings with no checks or conversion. star arrives
 * as text, so a caller showing it as a number of stars must parse it. installTime is a string
 * here, while BiddingBean and WorkerOrderDetailDto hold it as a long.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * One rated order of the customer (OR009).
 */
public class ValuatedWorkerBean {
    private String workerName;
    private String star;
    private String evaluateContent;
    private String headImg;
    private String installTime;

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }
}
