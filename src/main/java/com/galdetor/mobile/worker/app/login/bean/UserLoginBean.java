/*
 * Holds the logged-in user's fields with one getter and setter per field and nothing beyond
 * assignment. Every field is a string, numbers and codes included, so isFlag is compared as text,
 * for example "2" for approved. Each field is null until its setter runs. Keep moblie and its
 * accessors spelt as they are, to stay in step with the server's spelling noted above.
 */
package com.galdetor.mobile.worker.app.login.bean;

/**
 * The logged-in user (LL001, LL004), also kept in the preferences by UserLoginService.
 * isFlag: "0" registered, "1" profile sent for review, "2" approved. moblie is spelt as the server spells it.
 */
public class UserLoginBean {
    private String loginName;
    private String userName;
    private String password;
    private String memberId;
    private String sessionId;
    private String companyName;
    private String gender;
    private String headImg;
    /**
     * Note the field and accessor spelling, getMoblie and setMoblie; a caller looking for
     * getMobile will not find it.
     */
    private String moblie;
    private String companyType;
    private String address;
    private String zone;
    private String star;
    /**
     * Null before the reply is read, and then it matches none of the three values.
     * "2".equals(getIsFlag()) gives false for null, whereas getIsFlag().equals("2") would throw.
     */
    private String isFlag;
    /**
     * Text, so work years must be parsed before any counting or comparing.
     */
    private String workYear;
    private String jobType;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getIsFlag() {
        return isFlag;
    }

    public void setIsFlag(String isFlag) {
        this.isFlag = isFlag;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }
}
