package com.galdetor.mobile.worker.app.homepage.bean;

/**
 * The worker's prices (LL007): professionalJson is "namexprice/unit:..."; hsid is the work type.
 */
public class WokerInfoEditBean {
    private String professionalJson;
    private String hsid;

    public String getProfessionalJson() {
        return professionalJson;
    }

    public void setProfessionalJson(String professionalJson) {
        this.professionalJson = professionalJson;
    }

    public String getHsid() {
        return hsid;
    }

    public void setHsid(String hsid) {
        this.hsid = hsid;
    }
}
