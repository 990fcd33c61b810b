/*
 * Sends a login name to the login endpoint with the string LL002 and parses the reply into a
 * UserLoginBean, the same bean type the login request uses. The map is built statically for the
 * super(...) call.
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

public class UserLoginOutRequest extends GaldetorBasePostRequest<UserLoginBean> {
	public UserLoginOutRequest(String loginName, final Listener<BaseResponseBean<UserLoginBean>> listener){
		// Shares getLOGIN() with UserLoginRequest; only the string LL002 and the single-key map
		// tell the two apart.
		super("", ConstantsNetInterface.getLOGIN(), setParams(loginName),"LL002",listener);
	}

	@Override
	protected UserLoginBean parse(String orig_data) throws NetroidError {

		Mlog.log( "UserLoginRequest-用户登录-orig_data=" + orig_data);
		// An empty body yields null instead of a bean.
		if(!StringUtils.isEmpty(orig_data)){
			return GsonUtil.jsonToBean(orig_data, UserLoginBean.class);
		}else{
			return null;
		}
	}

	private static HashMap<String, String> setParams(String loginName) {
		// Only loginName is sent; no password or member id goes with it.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		return params;
	}
}
