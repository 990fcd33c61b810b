/*
 * Fetches a member's editable profile and maps the reply body onto a single WokerInfoEditBean. The
 * member id is the only parameter. The superclass receives it with code "LL007" and the login
 * endpoint, then calls parse with the raw text, whose result reaches the listener.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.homepage.bean.WokerInfoEditBean;

import java.util.HashMap;

/**
 * 信息修改
 *
 */
public class WorkerInfoModifyRequest extends GaldetorBasePostRequest<WokerInfoEditBean> {
    public WorkerInfoModifyRequest(String memberId,Listener<BaseResponseBean<WokerInfoEditBean>> listener) {
        super("", ConstantsNetInterface.getLOGIN(), setParams(memberId), "LL007", listener);
    }

    @Override
    protected WokerInfoEditBean parse(String orig_data) throws NetroidError {
        Mlog.log("WorkerInfoModifyRequest-信息修改-orig_data=" + orig_data);
        // Unlike the list requests, nothing checks for an empty body first, so what an empty or
        // malformed reply produces is decided entirely by GsonUtil.jsonToBean.
        return GsonUtil.jsonToBean(orig_data, WokerInfoEditBean.class);
    }

    private static HashMap<String, String> setParams(String memberId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        return params;
    }
}
