/*
 * Builds a POST request carrying a member id, login name, old password and new password, and
 * parses the reply into a ModifyPinBean. setParams is static so the constructor can build the map
 * inside its super(...) call. parse runs later on the raw body text.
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
import com.galdetor.mobile.worker.app.login.bean.ModifyPinBean;

import java.util.HashMap;

public class ModifyPinRequest extends GaldetorBasePostRequest<ModifyPinBean> {
	public ModifyPinRequest(String memberId, String loginName,String
            oldPassword, String newPassword, final Listener<BaseResponseBean<ModifyPinBean>> listener){
		// Uses the same register endpoint as the other register-side requests; only the string
		// R0004 and the map differ.
		super("", ConstantsNetInterface.getRegister(), setParams(memberId, loginName,oldPassword,newPassword),"R0004",listener);
	}

	@Override
	protected ModifyPinBean parse(String orig_data) throws NetroidError {

		Mlog.log( "UserLoginRequest-修改密码-orig_data=" + orig_data);
		// Returns null for an empty body instead of calling Gson, so a blank reply produces no
		// bean.
		if(!StringUtils.isEmpty(orig_data)){
			return GsonUtil.jsonToBean(orig_data, ModifyPinBean.class);
		}else{
			return null;
		}
	}
	/**
	 * memberId-人员信息ID;string
	 loginName-登录名;string
	 oldPassword-老密码;string
	 newPassword-新密码;string
	 * */
	private static HashMap<String, String> setParams(String memberId, String loginName, String oldPassword, String newPassword) {
		// Each of the four arguments becomes one entry under its own key; the key names must match
		// what the server reads, since nothing else maps them.
		HashMap<String, String> params = new HashMap<>();
		params.put("memberId", memberId);
		params.put("loginName", loginName);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		return params;
	}
}
