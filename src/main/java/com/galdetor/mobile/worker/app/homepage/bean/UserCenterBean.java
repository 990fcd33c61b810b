/*
 * Groups one evaluation, one member record, a professional JSON string and a list of image
 * strings. Two accessor pairs, getWorkerMember/setWorkerMember and
 * getWorkerCenterMemberBean/setWorkerCenterMemberBean, read and write the same workerMember field,
 * so a value set through either pair is returned by both.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

import java.util.List;

public class UserCenterBean {

    private WorkerEvaluateBean evalutedDto;
    private WorkerCenterMemberBean workerMember;
    private String professionalJson;
    private List<String> imageList;

    public WorkerEvaluateBean getEvalutedDto() {
        return evalutedDto;
    }

    public void setEvalutedDto(WorkerEvaluateBean evalutedDto) {
        this.evalutedDto = evalutedDto;
    }

    public WorkerCenterMemberBean getWorkerMember() {
        return workerMember;
    }

    public void setWorkerMember(WorkerCenterMemberBean workerMember) {
        this.workerMember = workerMember;
    }

    /**
     * Reads the same field as getWorkerMember.
     */
    public WorkerCenterMemberBean getWorkerCenterMemberBean() {
        return workerMember;
    }

    /**
     * Writes the same field as setWorkerMember, replacing whatever either setter stored before.
     */
    public void setWorkerCenterMemberBean(WorkerCenterMemberBean workerCenterMemberBean) {
        this.workerMember = workerCenterMemberBean;
    }

    public String getProfessionalJson() {
        return professionalJson;
    }

    public void setProfessionalJson(String professionalJson) {
        this.professionalJson = professionalJson;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
