/*
 * Fetches worker details for one order from the bidding URL. memberId and orderCode are posted
 * with "BI001", the same URL and code BiddingTimeRequest uses, and the body is mapped to a
 * TaskDetailWorkerInfoBean from the task detail package. Compared with BiddingTimeRequest, the map
 * leaves out installTime and the response bean type differs.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;

import java.util.HashMap;

public class WorkerBiddingRequest extends GaldetorBasePostRequest<TaskDetailWorkerInfoBean> {

	public WorkerBiddingRequest(
			Listener<BaseResponseBean<TaskDetailWorkerInfoBean>> listener,
			String memberId,
			String orderCode
			) {

		super("", ConstantsNetInterface.getBiddingUrl(), setParams(memberId, orderCode), "BI001", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected TaskDetailWorkerInfoBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("正在抢标-orig_data=" + orig_data);
		// The body is mapped without an empty check, so the listener gets whatever
		// GsonUtil.jsonToBean returns.
		TaskDetailWorkerInfoBean taskDetailWorkerInfoBean = GsonUtil.jsonToBean(orig_data,TaskDetailWorkerInfoBean.class);
		return taskDetailWorkerInfoBean;
	}

	/**
	 * The arguments come in the same order as the constructor's, memberId then orderCode, so the
	 * two strings are not swapped on the way in.
	 */
	private static HashMap<String, String> setParams(
			String memberId,
			String orderCode//订单code
			){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("orderCode", orderCode);
		return map;
	}
}
