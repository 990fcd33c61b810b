/*
 * Carries the fields of one version check reply as plain strings, with getters and setters and no
 * logic. versionCode also arrives as text, so a caller comparing it with the installed version
 * code must parse it first.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * Version check reply (V0001). isupdate "1" means the update is forced.
 */
public class ForcedToUpdateBean {
    private String versionCode;
    private String versionName;
    private String title;
    private String msg;
    private String url;
    /**
     * Compared as text, so only the exact string "1" matches; "01" or " 1" would not.
     */
    private String isupdate;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }
}
