/*
 * Sends only a login name to the register endpoint with the string R0001 and parses the reply into
 * a RegisterMessageBean. The map is built statically before the superclass constructor runs. parse
 * logs the raw text and converts it.
 */
package com.galdetor.mobile.worker.app.login.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.login.bean.RegisterMessageBean;

import java.util.HashMap;

public class RegisterMessageConfirmRequest extends GaldetorBasePostRequest<RegisterMessageBean> {
	public RegisterMessageConfirmRequest(String loginName, final Listener<BaseResponseBean<RegisterMessageBean>> listener){
		super("", ConstantsNetInterface.getRegister(), setParams(loginName),"R0001",listener);
	}

	@Override
	protected RegisterMessageBean parse(String orig_data) throws NetroidError {

		// The log tag reads as the login request though this class handles the register message
		// call; search logs with that in mind.
		Mlog.log( "UserLoginRequest-用户登录-orig_data=" + orig_data);
		// Empty reply text returns null without touching Gson.
		if(!StringUtils.isEmpty(orig_data)){
			return GsonUtil.jsonToBean(orig_data, RegisterMessageBean.class);
		}else{
			return null;
		}
	}
	/**
	 * loginName-用户登录名;string
	 * */
	private static HashMap<String, String> setParams(String loginName) {
		// Holds one entry, so a null loginName is sent as a null value rather than being dropped.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		return params;
	}
}
