/*
 * Holds the worker profile shown in the user centre, with one getter and setter per field and no
 * logic, so each field stays null until set. Every value is kept as text, including numbers such
 * as workYear and star. The caller must parse them before any arithmetic.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * The worker shown in the user centre (LL006).
 */
public class WorkerCenterMemberBean {
    private String userName;
    private String headImg;
    private String address;
    /**
     * Text, not a number: "3" must go through Integer.parseInt, which throws on empty or non-digit
     * text.
     */
    private String workYear;
    /**
     * Separate from evaluateStar, and nothing here derives one from the other, so both must be
     * filled from the reply.
     */
    private String star;
    private String evaluateStar;
    private String evaluate;
    private String occupation;
    private String description;
    private String train;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getEvaluateStar() {
        return evaluateStar;
    }

    public void setEvaluateStar(String evaluateStar) {
        this.evaluateStar = evaluateStar;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTrain() {
        return train;
    }

    public void setTrain(String train) {
        this.train = train;
    }
}
