/*
 * Serializable container for one task's detail data. It holds the competing bids in the same
 * OrderCompetitiveBean form the adapters take, the order's detail DTO and its image list. Each
 * field is a plain getter and setter pair, and every field stays null until set.
 */
package com.galdetor.mobile.worker.app.taskdetail.bean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailWorkerInfoBean implements Serializable {

	/**
	 * The getter returns this same list reference, so edits by a caller change the bean's
	 * contents.
	 */
	private List<OrderCompetitiveBean> workOrderCompetitiveDtoList;

	private WorkerOrderDetailDto workOrderDetailDto;
	
	private List<OrderImageDto> workOrderImageDtoList;
	
	public WorkerOrderDetailDto getWorkOrderDetailDto() {
		return workOrderDetailDto;
	}

	public void setWorkOrderDetailDto(WorkerOrderDetailDto workOrderDetailDto) {
		this.workOrderDetailDto = workOrderDetailDto;
	}

	public List<OrderCompetitiveBean> getWorkOrderCompetitiveDtoList() {
		return workOrderCompetitiveDtoList;
	}

	public void setWorkOrderCompetitiveDtoList(
			List<OrderCompetitiveBean> workOrderCompetitiveDtoList) {
		this.workOrderCompetitiveDtoList = workOrderCompetitiveDtoList;
	}

	public List<OrderImageDto> getWorkOrderImageDtoList() {
		return workOrderImageDtoList;
	}

	public void setWorkOrderImageDtoList(List<OrderImageDto> workOrderImageDtoList) {
		this.workOrderImageDtoList = workOrderImageDtoList;
	}

}
