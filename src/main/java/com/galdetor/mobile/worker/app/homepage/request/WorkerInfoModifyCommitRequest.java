/*
 * Sends a member's edited profession and description to the server and passes the reply body back
 * unchanged as a String. The four values go into the form map built by setParams. parse only logs
 * the raw text, so the listener has to make sense of the result itself.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.util.HashMap;

public class WorkerInfoModifyCommitRequest extends GaldetorBasePostRequest<String> {

    public WorkerInfoModifyCommitRequest(Listener<BaseResponseBean<String>> listener,String memberId,String professionalId,String professionalJson,String descriptionJson) {
        // The parameters come from a static helper because no instance method can run before
        // super; "LL008" and the login endpoint go to the superclass with them.
        super("", ConstantsNetInterface.getLOGIN(), setParams(memberId,professionalId,professionalJson,descriptionJson), "LL008", listener);
    }

    @Override
    protected String parse(String orig_data) throws NetroidError {
        Mlog.log("信息修改-orig_data=" + orig_data);
        return orig_data;
    }

    private static HashMap<String, String> setParams(String memberId,String professionalId,String professionalJson,String descriptionJson) {
        // professionalJson and descriptionJson are put in exactly as given, with no encoding or
        // checks here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberId", memberId);
        params.put("professionalId", professionalId);
        params.put("professionalJson", professionalJson);
        params.put("descriptionJson", descriptionJson);
        return params;
    }
}
