/*
 * Posts a rating to the order interface with the code "WR004". The worker, user, star value,
 * customer and order IDs are sent as string parameters. No bean is built from the reply: the
 * listener receives the raw payload text inside a BaseResponseBean.
 */
package com.galdetor.mobile.worker.app.taskdetail.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.util.HashMap;

/**
 * 评价
 *
 */
public class WorkerEvaluateAgentRequest extends GaldetorBasePostRequest<String> {

	public WorkerEvaluateAgentRequest(Listener<BaseResponseBean<String>> listener, String workerId, String userName,
			String star, String customerId, String orderHsId) {
		super("", ConstantsNetInterface.getORDER(), setParams(workerId, userName, star, customerId, orderHsId),
				"WR004", listener);
	}

	@Override
	protected String parse(String orig_data) throws NetroidError {

		// The reply is handed on as it arrived, with no logging and no JSON mapping.
		return orig_data;
	}

	/**
	 * The star value is passed through as a string, so any range check is left to the caller or
	 * the server.
	 */
	private static HashMap<String, String> setParams(String workerId, String userName, String star, String customerId,
			String orderHsId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("workerId", workerId);
		map.put("userName", userName);
		map.put("star", star);
		map.put("customerId", customerId);
		map.put("orderHsId", orderHsId);
		return map;
	}

}
