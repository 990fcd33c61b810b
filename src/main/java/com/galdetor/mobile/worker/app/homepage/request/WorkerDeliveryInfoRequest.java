/*
 * Loads the customer's find-a-worker home page list. customerId, order completion status,
 * evaluation status and the paging strings are posted to the order URL with "OR002". parse turns a
 * JSON array body into an ArrayList of WorkerDeliveryInfoBean. The flow matches
 * ValuatedWorkerRequest, which sends the same keys minus orderStatusType with "OR009".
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
import com.galdetor.mobile.worker.app.homepage.bean.WorkerDeliveryInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class WorkerDeliveryInfoRequest extends GaldetorBasePostRequest<ArrayList<WorkerDeliveryInfoBean>> {

	public WorkerDeliveryInfoRequest(
			Listener<BaseResponseBean<ArrayList<WorkerDeliveryInfoBean>>> listener,
			String customerId//用户ID
			,String orderStatusType//订单完成状态
			,String orderBy//评价状态
			,String pageNo//分页
			,String page){
		super("",ConstantsNetInterface.getORDER(), setParams(customerId, orderStatusType, orderBy, pageNo, page), "OR002", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected ArrayList<WorkerDeliveryInfoBean> parse(String orig_data) throws NetroidError {
		
		Mlog.log("找工人首页-orig_data=" + orig_data);
		
		// The result is null when the body is empty, so callers must check for null before reading
		// the list.
		ArrayList<WorkerDeliveryInfoBean> workerBean = null;  
		
		if(!StringUtils.isEmpty(orig_data)){
			// TypeToken carries the element type WorkerDeliveryInfoBean to Gson at runtime, which
			// type erasure would otherwise lose.
			Type type = new TypeToken<ArrayList<WorkerDeliveryInfoBean>>() {}.getType(); 
			workerBean = GsonUtil.jsonToList(orig_data, type); 
		}
		return workerBean;
	}

	/**
	 * The map holds five keys, one per argument, and null arguments are kept as null values.
	 */
	private static HashMap<String, String> setParams(String customerId,String orderStatusType,String orderBy,String pageNo,String page){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customerId", customerId);
		map.put("orderStatusType", orderStatusType);
		map.put("orderBy", orderBy);
		map.put("pageNo", pageNo);
		map.put("page", page);
		return map;
	}
}
