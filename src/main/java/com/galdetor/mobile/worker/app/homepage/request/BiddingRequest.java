/*
 * Fetches a page of orders open for bidding for a worker, filtered by zone and install time slot.
 * setParams builds the form map, the base class posts it to the order URL with "WR001", and parse
 * turns a JSON array body into an ArrayList of BiddingBean. MyTaskRequest uses the same URL and
 * item type with "WR005".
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

public class BiddingRequest extends GaldetorBasePostRequest<ArrayList<BiddingBean>> {

	public BiddingRequest(
			Listener<BaseResponseBean<ArrayList<BiddingBean>>> listener,
			String workerId,//工人ID
			String zone,//区域
			String time,//安装时间段
			String pageNo,String page){

		super("",ConstantsNetInterface.getORDER(), setParams(workerId, zone, time,pageNo,page), "WR001", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected ArrayList<BiddingBean> parse(String orig_data) throws NetroidError {
		
		Mlog.log("抢标-orig_data=" + orig_data);
		
		// The result stays null when StringUtils reports the body empty, so the listener must
		// handle a null list. A body of "[]" gives an empty list instead.
		ArrayList<BiddingBean> bidding = null;  
		
		if(!StringUtils.isEmpty(orig_data)){
			// The anonymous TypeToken subclass keeps the generic element type at runtime. Without
			// it Gson would build untyped maps instead of BiddingBean items.
			Type type = new TypeToken<ArrayList<BiddingBean>>() {}.getType(); 
			bidding = GsonUtil.jsonToList(orig_data, type); 
		}
		return bidding;
	}

	/**
	 * pageNo and page go into the map unchanged as strings, and a null value is kept under its
	 * key.
	 */
	private static HashMap<String, String> setParams(String workerId, String zone,String time,String pageNo,String page){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("workerId", workerId);
		map.put("zone", zone);
		map.put("time", time);
		map.put("pageNo", pageNo);
		map.put("page", page);
		return map;
	}
}
