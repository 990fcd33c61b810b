/*
 * Submits a worker's bid for an order. The constructor passes nine strings through setParams into
 * a form map and hands it to GaldetorBasePostRequest with the bidding URL and "BI002". Later,
 * parse turns the response body into a UserCenterBean for the listener. setParams must be static
 * because it is evaluated inside the super call, before the instance exists.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.homepage.bean.UserCenterBean;

import java.util.HashMap;

public class BiddingCommitRequest extends GaldetorBasePostRequest<UserCenterBean> {

	public BiddingCommitRequest(
			Listener<BaseResponseBean<UserCenterBean>> listener,
			String orderId,//订单ID
			String totalPrice,//总金额
			String competitiveJson,//竞标商品信息(批量)
			String description,//工人对订单的描述
			String specialJson,//特殊情况(批量)
			String memberId,//工人ID
			String headImg,//头像url
			String installTimeT,//安装时间
			String uutoken){

		// The first argument is left empty. BiddingTimeRequest and WorkerBiddingRequest use the
		// same bidding URL but pass "BI001" here, so only this fourth argument differs between
		// them and this request.
		super("", ConstantsNetInterface.getBiddingUrl(), setParams(orderId, totalPrice, competitiveJson,
				 description, specialJson, memberId, headImg, installTimeT, uutoken), "BI002", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected UserCenterBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("正在抢标-orig_data=" + orig_data);
		// The body goes straight to GsonUtil.jsonToBean with no empty check first, and the
		// listener gets whatever that call returns.
		UserCenterBean userCenterBean = GsonUtil.jsonToBean(orig_data,UserCenterBean.class);
		return userCenterBean;
	}

	private static HashMap<String, String> setParams(
			String orderId,//订单ID
			String totalPrice,//总金额
			String competitiveJson,//竞标商品信息(批量)
			String description,//工人对订单的描述
			String specialJson,//特殊情况(批量)
			String memberId,//工人ID
			String headImg,//头像url
			String installTimeT,//安装时间
			String uutoken){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("totalPrice", totalPrice);
		map.put("competitiveJson", competitiveJson);
		map.put("description", description);
		map.put("specialJson", specialJson);
		map.put("memberId", memberId);
		map.put("headImg", headImg);
		// The installTimeT argument is stored under the key "installTime". HashMap allows null
		// values, so a null argument stays under its key instead of being dropped.
		map.put("installTime", installTimeT);
		map.put("uutoken", uutoken);
		return map;
	}
}
