/*
 * Builds a POST request that sends a login name, an SMS code and a new password in one parameter
 * map, then turns the reply text into a ForgetPinBean. The static setParams fills the map before
 * the superclass constructor runs. parse receives the raw body afterwards.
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
import com.galdetor.mobile.worker.app.login.bean.ForgetPinBean;

import java.util.HashMap;

public class ForgetPinRequest extends GaldetorBasePostRequest<ForgetPinBean> {
	public ForgetPinRequest(String loginName, String vcode, String password, final Listener<BaseResponseBean<ForgetPinBean>> listener){
		// Hands up an empty first argument, the register endpoint, the map and the string R0003;
		// the listener is typed to get a BaseResponseBean wrapping ForgetPinBean.
		super("", ConstantsNetInterface.getRegister(), setParams(loginName,vcode,password),"R0003",listener);
	}

	@Override
	protected ForgetPinBean parse(String orig_data) throws NetroidError {

		Mlog.log( "UserLoginRequest-忘记密码-orig_data=" + orig_data);
		// An empty body skips Gson and yields null, so callers of parse must accept a null bean.
		if(!StringUtils.isEmpty(orig_data)){
			return GsonUtil.jsonToBean(orig_data, ForgetPinBean.class);
		}else{
			return null;
		}
	}
	/**
	 * loginName-用户登录名;string
	 vcode-短信验证码;string
	 password-密码;string
	 * */
	private static HashMap<String, String> setParams(String loginName, String vcode, String password) {
		// Static because Java allows no instance method calls inside the super(...) arguments; a
		// null argument is stored as a null value, which HashMap permits.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		params.put("vcode", vcode);
		params.put("password", password);
		return params;
	}
}
