/*
 * Plain data holder for a worker's rating summary. Gson fills it from the server's JSON in
 * WorkerValuationRequest.parse, and it is then handed to that request's listener. Every value is
 * kept as a string, including the counts and the star rating, so callers must parse them before
 * doing arithmetic or comparisons.
 */
package com.galdetor.mobile.worker.app.workervaluation.bean;

import java.util.List;

public class WorkerValuationCurBean {

	private String hsid; // 服务类型
	private String headImg; // 头像URL
	private String userName; // 队长
	private String star; // 评价星号
	private String bestTimesC; // 最好几次
	private String worstTimesC; // 差评几次
	private String bestTimesA; // 最好几次
	private String worstTimesA; // 差评几次
	/**
	 * Gson leaves this null when the response has no such array, so callers must check it before
	 * iterating.
	 */
	private List<WorkerDictionarySubBean> dictionarySubList;

	public String getHsid() {
		return hsid;
	}

	public void setHsid(String hsid) {
		this.hsid = hsid;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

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

	public String getBestTimesC() {
		return bestTimesC;
	}

	public void setBestTimesC(String bestTimesC) {
		this.bestTimesC = bestTimesC;
	}

	public String getWorstTimesC() {
		return worstTimesC;
	}

	public void setWorstTimesC(String worstTimesC) {
		this.worstTimesC = worstTimesC;
	}

	public String getBestTimesA() {
		return bestTimesA;
	}

	public void setBestTimesA(String bestTimesA) {
		this.bestTimesA = bestTimesA;
	}

	public String getWorstTimesA() {
		return worstTimesA;
	}

	public void setWorstTimesA(String worstTimesA) {
		this.worstTimesA = worstTimesA;
	}

	public List<WorkerDictionarySubBean> getDictionarySubList() {
		return dictionarySubList;
	}

	public void setDictionarySubList(List<WorkerDictionarySubBean> dictionarySubList) {
		this.dictionarySubList = dictionarySubList;
	}

}
