/*
 * Sends a POST request with one parameter, professionalType, and reads the JSON reply as a
 * Hashtable that maps each string key to a list of DeliveryTabBean. The constructor passes the
 * order endpoint from ConstantsNetInterface, the parameter map and the code OR005 to the base
 * request along with the listener.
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
import com.galdetor.mobile.worker.app.delivery.bean.DeliveryTabBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Tab 安装类型请求
 */
public class DeliveryNeedsTabTypesRequest extends GaldetorBasePostRequest<Hashtable<String, ArrayList<DeliveryTabBean>>> {
	private final static String TAG = "DeliveryNeedsTabTypesRequest";

	public DeliveryNeedsTabTypesRequest(String professionalType, Listener<BaseResponseBean<Hashtable<String, ArrayList<DeliveryTabBean>>>> listener) {
		super("", ConstantsNetInterface.getORDER() , setParams(professionalType) , "OR005", listener);

	}

	@Override
	protected Hashtable<String, ArrayList<DeliveryTabBean>> parse(String content) throws NetroidError {

		Mlog.log(TAG, "Tab 安装类型-请求返回值-content:" + content);
		// The TypeToken keeps both the key type and the nested list element type at run time, so
		// Gson can build DeliveryTabBean objects inside each list.
		Type type = new TypeToken<Hashtable<String, ArrayList<DeliveryTabBean>>>() {}.getType();

		// The content goes to GsonUtil.jsonToMap without an emptiness check, so whatever an empty
		// body produces is decided by that helper.
		Hashtable<String, ArrayList<DeliveryTabBean>> hashtable = GsonUtil.jsonToMap(content, type);

		return hashtable;
	}

	/**
	 * Static so the constructor can call it while building its super(...) arguments. The single
	 * key is professionalType.
	 */
	private static HashMap<String, String> setParams(String professionalType){

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("professionalType", professionalType);
		return map;
	}

}
