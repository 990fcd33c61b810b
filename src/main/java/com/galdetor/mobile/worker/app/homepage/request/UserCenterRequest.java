/*
 * Loads the worker's personal centre data. memberId and jobType are posted to the login URL with
 * "LL006", and the body is mapped to a UserCenterBean, the same bean BiddingCommitRequest returns.
 * Each call builds a fresh two-entry map, so instances share no state.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.homepage.bean.UserCenterBean;

import java.util.HashMap;

public class UserCenterRequest extends GaldetorBasePostRequest<UserCenterBean> {

	public UserCenterRequest(
			Listener<BaseResponseBean<UserCenterBean>> listener,
			String memberId,//工人ID
			String jobType//工作设置
			) {

		super("", ConstantsNetInterface.getLOGIN(), setParams(memberId,jobType), "LL006", listener);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	protected UserCenterBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("个人中心-orig_data=" + orig_data);
		// Gson maps the whole body to one bean, with no empty check beforehand.
		UserCenterBean userCenterBean = GsonUtil.jsonToBean(orig_data,UserCenterBean.class);
		return userCenterBean;
	}

	/**
	 * jobType goes into the map unchanged, and a null value is kept because HashMap permits it.
	 */
	private static HashMap<String, String> setParams(String memberId,String jobType){

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("jobType", jobType);
		return map;
	}
}
