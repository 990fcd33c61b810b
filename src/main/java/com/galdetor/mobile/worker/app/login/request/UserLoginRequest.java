/*
 * Sends a login name and password to the login endpoint with the string LL001 and converts the
 * reply into a UserLoginBean. setParams is static so it can run inside the super(...) argument
 * list. parse logs the raw text before converting.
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
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;

import java.util.HashMap;

public class UserLoginRequest extends GaldetorBasePostRequest<UserLoginBean> {
	public UserLoginRequest(String loginName, String password, final Listener<BaseResponseBean<UserLoginBean>> listener){
		// The listener is typed to receive a BaseResponseBean wrapping the parsed UserLoginBean.
		super("", ConstantsNetInterface.getLOGIN(), setParams(loginName,password),"LL001",listener);
	}

	@Override
	protected UserLoginBean parse(String orig_data) throws NetroidError {

		Mlog.log( "AA UserLoginRequest-用户登录-orig_data=" + orig_data);
		// Blank reply text gives null rather than a half-filled bean.
		if(!StringUtils.isEmpty(orig_data)){
			return GsonUtil.jsonToBean(orig_data, UserLoginBean.class);
		}else{
			return null;
		}
	}

	private static HashMap<String, String> setParams(String loginName, String password) {
		// Two entries, keyed exactly as the server fields loginName and password.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		params.put("password", password);
		return params;
	}
}
