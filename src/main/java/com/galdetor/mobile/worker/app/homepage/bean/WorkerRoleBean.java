package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * One worker role of R0005: dictionary code and number of workers.
 */
public class WorkerRoleBean {
    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
