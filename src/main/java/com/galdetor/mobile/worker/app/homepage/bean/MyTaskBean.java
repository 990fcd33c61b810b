/*
 * Holds three strings for one task row, each null until its setter runs. There is no logic, and
 * unlike BiddingBean it is not Serializable, so it cannot go into a Bundle as it stands.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * A task row (address, customer phone, status).
 */
public class MyTaskBean {
    private String address;
    private String mobile;
    private String orderStatus;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
