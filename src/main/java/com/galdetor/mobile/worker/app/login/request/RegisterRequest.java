/*
 * Sends all registration fields in one map to the register endpoint with the string R0002. Unlike
 * the other requests here, it keeps the reply as a plain String. The nine arguments map one-to-one
 * onto map keys.
 */
package com.galdetor.mobile.worker.app.login.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.util.HashMap;

public class RegisterRequest extends GaldetorBasePostRequest<String> {
	public RegisterRequest(String loginName, String vcode, String password,
                           String province, String city, String zone, String companyName,
                           String companyType, String address,
                           final Listener<BaseResponseBean<String>> listener){
		// The argument order here must match setParams exactly, since all nine parameters are
		// Strings and a swap would still compile.
		super("", ConstantsNetInterface.getRegister(), setParams(loginName,vcode,password,province,city,zone,companyName,companyType,address),"R0002",listener);
	}

	@Override
	protected String parse(String orig_data) throws NetroidError {

		Mlog.log( "RegisterRequest-用户注册-orig_data=" + orig_data);
		// Passes the raw text through unchanged with no empty check, so an empty body yields an
		// empty string and null yields null.
		return orig_data;
    }
	/**
	 * loginName-用户登录名;string
	 vcode-短信验证码;string
	 password-密码;string
	 province-省(直辖市);string
	 city-地级市;string
	 zone-区县;string
	 companyName-公司名称;string
	 companyType-公司类型;string
	 address-工作场地地址;string
	 * */
	private static HashMap<String, String> setParams(String loginName, String vcode, String password, String province, String city, String zone, String companyName, String companyType, String address) {
		// Keys are fixed literals; adding a field means adding a constructor argument, a setParams
		// argument and a put here.
		HashMap<String, String> params = new HashMap<>();
		params.put("loginName", loginName);
		params.put("vcode", vcode);
		params.put("password", password);
		params.put("province", province);
		params.put("city", city);
		params.put("zone", zone);
		params.put("companyName", companyName);
		params.put("companyType", companyType);
		params.put("address", address);
		return params;
	}
}
