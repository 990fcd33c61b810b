/*
 * Loads a page of certified workers for an area. The area id dictId and the two paging strings go
 * into the form map, and the base class posts them to the worker-list URL with "R0005". parse maps
 * the body to a single CertifiedWorkerBean rather than a list.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.homepage.bean.CertifiedWorkerBean;

import java.util.HashMap;

public class CertifiedWorkerRequest extends GaldetorBasePostRequest<CertifiedWorkerBean> {

	public CertifiedWorkerRequest(
			Listener<BaseResponseBean<CertifiedWorkerBean>> listener,
			String dictId//区域ID
			,String pageNo//分页
			,String page){
		super("", ConstantsNetInterface.getWorkderList(), setParams(dictId, pageNo, page), "R0005", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected CertifiedWorkerBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("已认证工人-orig_data=" + orig_data);
		// The bean is returned as Gson produces it. No empty check runs first, unlike the list
		// requests in this package.
		CertifiedWorkerBean certifiedWorkerBean = GsonUtil.jsonToBean(orig_data,CertifiedWorkerBean.class);
		return certifiedWorkerBean;
	}

	/**
	 * The keys match the parameter names, and a null argument stays in the map as a null value
	 * because HashMap allows it.
	 */
	private static HashMap<String, String> setParams(String dictId,String pageNo,String page){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dictId", dictId);
		map.put("pageNo", pageNo);
		map.put("page", page);
		return map;
	}
}
