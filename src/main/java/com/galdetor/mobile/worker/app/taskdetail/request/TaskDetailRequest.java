/*
 * Fetches one order's details with a POST to the order interface, sending the code "WR002" and one
 * parameter, orderHsId. parse logs the raw payload and maps it with Gson onto
 * TaskDetailWorkerInfoBean, which the listener receives inside a BaseResponseBean.
 */
package com.galdetor.mobile.worker.app.taskdetail.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;

import java.util.HashMap;

/**
 * 获取任务详情请求对象
 *
 */
public class TaskDetailRequest extends GaldetorBasePostRequest<TaskDetailWorkerInfoBean> {

	public TaskDetailRequest(Listener<BaseResponseBean<TaskDetailWorkerInfoBean>> listener, String orderHsId) {
		// setParams is static because it has to build the map before the super constructor can
		// run.
		super("", ConstantsNetInterface.getORDER(), setParams(orderHsId), "WR002", listener);
	}

	@Override
	protected TaskDetailWorkerInfoBean parse(String orig_data) throws NetroidError {
		Mlog.log("任务详情-orig_data=" + orig_data);
		TaskDetailWorkerInfoBean taskDetailWorkerInfoBean = GsonUtil.jsonToBean(orig_data,
				TaskDetailWorkerInfoBean.class);

		return taskDetailWorkerInfoBean;
	}

	/**
	 * Puts orderHsId in the map unchanged, even if it is null.
	 */
	private static HashMap<String, String> setParams(String orderHsId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("orderHsId", orderHsId);
		return map;
	}

}
