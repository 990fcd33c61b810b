/*
 * Requests bidding page data for one order and worker at a given install time. orderCode, memberId
 * and installTime are posted to the bidding URL with "BI001", and the body is mapped to a
 * BiddTimeBean. WorkerBiddingRequest posts to the same URL with the same code, but leaves out
 * installTime and expects a TaskDetailWorkerInfoBean.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.homepage.bean.BiddTimeBean;

import java.util.HashMap;

public class BiddingTimeRequest extends GaldetorBasePostRequest<BiddTimeBean> {

	public BiddingTimeRequest(
			Listener<BaseResponseBean<BiddTimeBean>> listener,
			String orderCode,//订单code
			String memberId,//工人ID
			String installTimeT){

		// setParams is evaluated before the super constructor runs, which is why it has to be
		// static.
		super("", ConstantsNetInterface.getBiddingUrl(), setParams(orderCode, memberId, installTimeT), "BI001", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected BiddTimeBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("抢标页面请求-orig_data=" + orig_data);
		BiddTimeBean biddTimeBean = GsonUtil.jsonToBean(orig_data,BiddTimeBean.class);
		return biddTimeBean;
	}

	private static HashMap<String, String> setParams(String orderCode,String memberId,String installTimeT){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderCode", orderCode);
		map.put("memberId", memberId);
		// The installTimeT argument is stored under "installTime", the same key
		// BiddingCommitRequest uses.
		map.put("installTime", installTimeT);
		return map;
	}
}
