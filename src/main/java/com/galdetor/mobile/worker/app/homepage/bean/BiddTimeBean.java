/*
 * Holds two string values, a competitive count and a professional JSON string, behind plain
 * getters and setters, with the count kept as text and nothing parsed.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

public class BiddTimeBean {
    private String competitiveCount;
    private String professionalJson;

    public String getCompetitiveCount() {
        return competitiveCount;
    }

    public void setCompetitiveCount(String competitiveCount) {
        this.competitiveCount = competitiveCount;
    }

    public String getProfessionalJson() {
        return professionalJson;
    }

    public void setProfessionalJson(String professionalJson) {
        this.professionalJson = professionalJson;
    }
}
