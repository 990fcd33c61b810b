/*
 * Fetches a worker's rating summary through the shared POST base class. It sends the worker id as
 * the only parameter and turns the response text into a WorkerValuationCurBean.
 */
package com.galdetor.mobile.worker.app.workervaluation.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.workervaluation.bean.WorkerValuationCurBean;

import java.util.HashMap;

public class WorkerValuationRequest extends GaldetorBasePostRequest<WorkerValuationCurBean>{
	
	public WorkerValuationRequest(Listener<BaseResponseBean<WorkerValuationCurBean>> listener, String workerId) {
		super("", ConstantsNetInterface.getORDER(), setParams(workerId), "OR006", listener);
	}

	@Override
	protected WorkerValuationCurBean parse(String orig_data) throws NetroidError {
		
		Mlog.log("评价工人结束订单-orig_data=" + orig_data);
		// The raw text is logged before conversion, so it is recorded even when the conversion
		// does not succeed.
		return GsonUtil.jsonToBean(orig_data, WorkerValuationCurBean.class);
	}
	
	/**
	 * Static because it is called inside the super(...) arguments, where no instance method may be
	 * used yet.
	 */
	private static HashMap<String, String> setParams(String workerId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("workerId",workerId);
		return map;
	}

}
