/*
 * Requests data for a login name from the dictionary endpoint with code "D0002". parse returns the
 * reply text unchanged, so any decoding is left to whoever handles the String. setParams is static
 * so it can build the map inside the super call.
 */
package com.galdetor.mobile.worker.app.usercenter.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.util.HashMap;

/**
 * 个人用户
 * 店名修改
 *
 */
public class StoreModifyRequest extends GaldetorBasePostRequest<String> {
    public StoreModifyRequest(String loginName,Listener<BaseResponseBean<String>>listener) {
        super("", ConstantsNetInterface.getDictUrl(),setParams(loginName),
                "D0002",listener);
    }

    @Override
    protected String parse(String orig_data) throws NetroidError {
        Mlog.log("UserLoginRequest-店名修改-orig_data="+ orig_data);
        // No empty check is made here; whatever text arrives, including empty text, is passed on
        // unchanged.
        return orig_data;
    }
    private static HashMap<String, String> setParams(String loginName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginName",loginName);
        return map;
    }
}
