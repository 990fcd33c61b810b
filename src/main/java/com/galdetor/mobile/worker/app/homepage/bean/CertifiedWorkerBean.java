/*
 * Holds two lists, one of worker member entries and one of worker role entries, which the plain
 * accessors store and return by reference with no copying or null handling.
 */
package com.galdetor.mobile.worker.app.homepage.bean;

import java.util.List;

public class CertifiedWorkerBean  {

    private List<WorkerMemberBean> workerMemberDtoList;
    private List<WorkerRoleBean> workerRoleList;

    public List<WorkerMemberBean> getWorkerMemberDtoList() {
        return workerMemberDtoList;
    }

    public void setWorkerMemberDtoList(List<WorkerMemberBean> workerMemberDtoList) {
        this.workerMemberDtoList = workerMemberDtoList;
    }

    public List<WorkerRoleBean> getWorkerRoleList() {
        return workerRoleList;
    }

    public void setWorkerRoleList(List<WorkerRoleBean> workerRoleList) {
        this.workerRoleList = workerRoleList;
    }
}
