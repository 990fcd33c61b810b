package com.galdetor.mobile.worker.app.application;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.util.HashMap;

/**
 * Registers the device's push token for the signed-in user: posts userId, userRole, token and
 * device to the login endpoint with code "LL005". The reply's data is returned as it is.
 */
public class XGRequest extends GaldetorBasePostRequest<String> {
    public XGRequest(Listener<BaseResponseBean<String>> listener, String userId, String userRole, String token, String device) {
        super("", ConstantsNetInterface.getLOGIN(), setParams(userId, userRole, token, device), "LL005", listener);
    }

    @Override
    protected String parse(String orig_data) throws NetroidError {
        Mlog.log("XGRequest-推送注册-orig_data=" + orig_data);
        return orig_data;
    }

    private static HashMap<String, String> setParams(String userId, String userRole, String token, String device) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("userRole", userRole);
        params.put("token", token);
        params.put("device", device);
        return params;
    }
}
