/*
 * Asks for a list of CompleteInfoBean entries for one login name. It posts only "loginName" with
 * code "LL003" to the login endpoint and decodes the reply as a JSON array. The static setParams
 * builds the map inside the super call, before the instance exists.
 */
package com.galdetor.mobile.worker.app.usercenter.request;

import com.google.gson.reflect.TypeToken;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.login.request.CompleteInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 完善信息安装类型
 */
public class CompleteInfoTypeRequest extends GaldetorBasePostRequest<ArrayList<CompleteInfoBean>> {
    public CompleteInfoTypeRequest(String loginName, Listener<BaseResponseBean<ArrayList<CompleteInfoBean>>> listener) {
        super("", ConstantsNetInterface.getLOGIN(), setParams(loginName), "LL003", listener);
    }

    @Override
    protected ArrayList<CompleteInfoBean> parse(String orig_data) throws NetroidError {
        Mlog.log("完善信息安装类型-orig_data=" + orig_data);
        ArrayList<CompleteInfoBean> completeInfoBeanList = null;
        // When StringUtils reports the reply empty, parsing is skipped and null is returned, not
        // an empty list, so callers must handle null.
        if (!StringUtils.isEmpty(orig_data)){
            //定义一个Type,这个Type代表了ArrayList<CompleteInfoBean>类型
            Type type = new TypeToken<ArrayList<CompleteInfoBean>>(){}.getType();
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // otherwise drop. Gson therefore builds CompleteInfoBean elements rather than generic
            // maps.
            completeInfoBeanList = GsonUtil.jsonToList(orig_data, type);
        }
        return completeInfoBeanList;
    }

    private static HashMap<String, String> setParams(String loginName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginName", loginName);
        return map;
    }
}
