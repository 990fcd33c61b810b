/*
 * Sends a POST request whose only parameter, named param, holds the value given to the
 * constructor, and turns the JSON text of the reply into a list of DeliveryInstallBean. The base
 * request receives an empty first argument, the order endpoint from ConstantsNetInterface, the
 * parameter map, the code OR008 and the caller's listener.
 */
package com.galdetor.mobile.worker.app.delivery.request;

import com.google.gson.reflect.TypeToken;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryInstallBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 安装类型 一级请求
 */
public class DeliveryNeedsInstallTypeRequest extends GaldetorBasePostRequest<ArrayList<DeliveryInstallBean>> {

	public DeliveryNeedsInstallTypeRequest(String professionalType, Listener<BaseResponseBean<ArrayList<DeliveryInstallBean>>> listener) {
		super("", ConstantsNetInterface.getORDER() , setParams(professionalType) , "OR008", listener);
	}


	@Override
	protected ArrayList<DeliveryInstallBean> parse(String orig_data) throws NetroidError {

		Mlog.log("安装类型-orig_data=" + orig_data);

		// The anonymous TypeToken subclass keeps the generic element type that erasure would
		// otherwise drop, so Gson builds DeliveryInstallBean elements rather than plain maps.
		Type type = new TypeToken<ArrayList<DeliveryInstallBean>>() {}.getType();

		ArrayList<DeliveryInstallBean> list = null;

		// When StringUtils.isEmpty reports the body empty, Gson is skipped and the method returns
		// null rather than an empty list, so listeners must expect null.
		if (!StringUtils.isEmpty(orig_data)) {
			list = GsonUtil.jsonToList(orig_data, type);
		}
		return list;
	}

	/**
	 * This is static because it runs inside the super(...) argument list, before the instance
	 * exists.
	 */
	private static HashMap<String, String> setParams(String param){

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("param", param);
		return map;
	}

}
