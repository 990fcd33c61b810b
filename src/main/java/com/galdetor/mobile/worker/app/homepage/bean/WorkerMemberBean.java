/*
 * Holds one worker entry; all fields are strings with getters and setters and no logic. province
 * and city are kept apart, so a caller showing a location joins them itself. star and workYear
 * must be parsed before use as numbers.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * One certified worker (R0005).
 */
public class WorkerMemberBean {
    private String userName;
    private String star;
    private String province;
    private String city;
    private String workYear;
    private String value;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
