/*
 * Builds a paged POST request for one member's customer evaluations and turns the reply body into
 * a list of WorkerEvaluateListBean. The static setParams helper builds the form map before the
 * superclass is constructed. The base request later hands the raw response text to parse, and
 * whatever parse returns reaches the listener inside a BaseResponseBean.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.google.gson.reflect.TypeToken;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerEvaluateListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户评价
 *
 */
public class WorkerEvaluateRequest extends GaldetorBasePostRequest<ArrayList<WorkerEvaluateListBean>> {

    public WorkerEvaluateRequest(Listener<BaseResponseBean<ArrayList<WorkerEvaluateListBean>>> listener, String memberId, String pageNo, String page) {
        // setParams has to be static because it runs inside the super call, before the instance
        // exists; the map goes to the superclass with the login endpoint and the code "LL009".
        super("", ConstantsNetInterface.getLOGIN(), setParams(memberId, pageNo, page), "LL009", listener);
    }

    @Override
    protected ArrayList<WorkerEvaluateListBean> parse(String orig_data) throws NetroidError {
        Mlog.log("客户评价-orig_data=" + orig_data);
        ArrayList<WorkerEvaluateListBean> result = null;
        // When StringUtils.isEmpty reports the body empty, result stays null instead of becoming
        // an empty list, so listeners must handle a null payload.
        if (!StringUtils.isEmpty(orig_data)) {
            // The anonymous TypeToken subclass keeps the generic element type, which
            // ArrayList.class would lose to erasure, so Gson builds WorkerEvaluateListBean items.
            Type type = new TypeToken<ArrayList<WorkerEvaluateListBean>>() {
            }.getType();
            result = GsonUtil.jsonToList(orig_data, type);
        }
        return result;
    }

    private static HashMap<String, String> setParams(String memberId, String pageNo, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        params.put("pageNo", pageNo);
        params.put("page", page);
        return params;
    }
}
