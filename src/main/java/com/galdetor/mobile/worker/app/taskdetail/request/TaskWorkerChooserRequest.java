/*
 * Sends the worker chosen for an order as a POST to the order interface with the code "OR004". The
 * four constructor strings become request parameters. parse logs the raw reply and maps it with
 * Gson onto TaskWorkerChooserBean, which the listener gets wrapped in BaseResponseBean.
 */
package com.galdetor.mobile.worker.app.taskdetail.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskWorkerChooserBean;

import java.util.HashMap;

/**
 * 选择工人
 *
 */
public class TaskWorkerChooserRequest extends GaldetorBasePostRequest<TaskWorkerChooserBean> {

	public TaskWorkerChooserRequest(Listener<BaseResponseBean<TaskWorkerChooserBean>> listener, String orderHsId,
			String workerId, String competitiveId, String totalPrice) {
		// The parameter map is built statically before super runs, since no instance state exists
		// yet.
		super("", ConstantsNetInterface.getORDER(), setParams(orderHsId, workerId, competitiveId, totalPrice), "OR004",
				listener);
	}

	@Override
	protected TaskWorkerChooserBean parse(String orig_data) throws NetroidError {
		// The whole raw reply is logged before it is parsed, including any price or ID values it
		// carries.
		Mlog.log("选择工人-orig_data=" + orig_data);
		TaskWorkerChooserBean taskWorkerChooserBean = GsonUtil.jsonToBean(orig_data,
				TaskWorkerChooserBean.class);

		return taskWorkerChooserBean;
	}

	/**
	 * Keys match the constructor arguments one to one; totalPrice stays a string and is neither
	 * checked nor formatted here.
	 */
	private static HashMap<String, String> setParams(String orderHsId, String workerId, String competitiveId,
			String totalPrice) {
		HashMap<String, String> map = new HashMap<>();
		map.put("orderHsId", orderHsId);
		map.put("workerId", workerId);
		map.put("competitiveId", competitiveId);
		map.put("totalPrice", totalPrice);
		return map;
	}

}
