/*
 * Loads a page of evaluated entries for a customer. customerId, the evaluation status orderBy and
 * the paging strings are posted to the order URL with "OR009", and parse turns a JSON array body
 * into an ArrayList of ValuatedWorkerBean. WorkerDeliveryInfoRequest posts the same keys plus
 * orderStatusType to the same URL with "OR002".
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
import com.galdetor.mobile.worker.app.homepage.bean.ValuatedWorkerBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ValuatedWorkerRequest extends GaldetorBasePostRequest<ArrayList<ValuatedWorkerBean>> {

	public ValuatedWorkerRequest(
			Listener<BaseResponseBean<ArrayList<ValuatedWorkerBean>>> listener,
			String customerId//用户ID
			,String orderBy//评价状态
			,String pageNo//分页
			,String page){

		super("",ConstantsNetInterface.getORDER(), setParams(customerId, orderBy, pageNo, page), "OR009", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected ArrayList<ValuatedWorkerBean> parse(String orig_data) throws NetroidError {
		
		Mlog.log("已评价-orig_data=" + orig_data);
		
		// The result stays null for an empty body, whereas a body of "[]" gives an empty list.
		ArrayList<ValuatedWorkerBean> valuatedBean = null;  
		
		if(!StringUtils.isEmpty(orig_data)){
			// The anonymous TypeToken captures the full generic type, so Gson creates
			// ValuatedWorkerBean elements instead of plain maps.
			Type type = new TypeToken<ArrayList<ValuatedWorkerBean>>() {}.getType(); 
			valuatedBean = GsonUtil.jsonToList(orig_data, type); 
		}
		return valuatedBean;
	}

	/**
	 * The four keys match the parameter names, and null arguments are kept as null values.
	 */
	private static HashMap<String, String> setParams(String customerId,String orderBy,String pageNo,String page){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customerId", customerId);
		map.put("orderBy", orderBy);
		map.put("pageNo", pageNo);
		map.put("page", page);
		return map;
	}
}
