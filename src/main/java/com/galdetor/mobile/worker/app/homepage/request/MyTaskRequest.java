/*
 * Fetches a page of the worker's own tasks, filtered by participation status and order completion
 * status. setParams fills the form map, and the base class posts it to the order URL with "WR005".
 * parse turns a JSON array body into an ArrayList of BiddingBean, the same item type
 * BiddingRequest returns.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.google.gson.reflect.TypeToken;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyTaskRequest extends GaldetorBasePostRequest<ArrayList<BiddingBean>> {

	public MyTaskRequest(
			Listener<BaseResponseBean<ArrayList<BiddingBean>>> listener,
			String competitiveStatus,//参加状态类型
			String orderStatusType,//订单完成状态
			String workerId,//工人ID
			String pageNo,String page){

		super("",ConstantsNetInterface.getORDER(), setParams(competitiveStatus,orderStatusType,workerId,pageNo,page), "WR005", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected ArrayList<BiddingBean> parse(String orig_data) throws NetroidError {
		
		Mlog.log("我的任务-orig_data=" + orig_data);
		
		// Null is returned for an empty body, so callers see null rather than an empty list when
		// nothing comes back.
		ArrayList<BiddingBean> bidding = null;  
		
		if(!StringUtils.isEmpty(orig_data)){
			// TypeToken keeps ArrayList<BiddingBean> at runtime. Without it Gson would not know
			// the element class and would not build BiddingBean items.
			Type type = new TypeToken<ArrayList<BiddingBean>>() {}.getType(); 
			bidding = GsonUtil.jsonToList(orig_data, type); 
		}
		return bidding;
	}

	private static HashMap<String, String> setParams(
			String competitiveStatus,//参加状态类型
			String orderStatusType,//订单完成状态
			String workerId,//工人ID
			String pageNo,String page){

		// The order of the put calls does not matter because HashMap keeps no order. A null
		// argument is still stored under its key.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("workerId", workerId);
		map.put("competitiveStatus", competitiveStatus);
		map.put("orderStatusType", orderStatusType);
		map.put("pageNo", pageNo);
		map.put("page", page);
		return map;
	}
}
