/*
 * Submits the profile-completion form as a POST and turns the reply into a UserLoginBean. The
 * constructor packs its eleven string arguments into a parameter map through the static setParams
 * helper. It then passes that map, the login URL and the code "LL004" to the base request class.
 * setParams has to be static because Java forbids calling instance methods inside the super call,
 * before the object exists. parse is the hook that turns the reply text into the bean type carried
 * by the listener's BaseResponseBean.
 */
package com.galdetor.mobile.worker.app.usercenter.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;

import java.util.HashMap;

/**
 * 完善信息提交
 */
public class CompleteInfoRequest extends GaldetorBasePostRequest<UserLoginBean> {
    public CompleteInfoRequest(Listener<BaseResponseBean<UserLoginBean>> listener, String memberId, String jobType,
                               String workYear, String cardNo, String address, String occupation, String train, String professionalJson,
                               String userName, String descriptionJson,String description) {
        super("", ConstantsNetInterface.getLOGIN(), setParams(memberId, jobType, workYear, cardNo, address, occupation,
                train, professionalJson, userName, descriptionJson, description), "LL004", listener);
    }

    @Override
    protected UserLoginBean parse(String orig_data) throws NetroidError {
        Mlog.log("完善信息-orig_data=" + orig_data);
        UserLoginBean userLoginBean = GsonUtil.jsonToBean(orig_data, UserLoginBean.class);
        return userLoginBean;
    }

    /**
     * Each key is the parameter name sent to the server, so renaming a key changes the request.
     * HashMap accepts null values, so a null argument is stored rather than rejected.
     */
    private static HashMap<String, String> setParams(String memberId, String jobType, String workYear, String cardNo,
                                                     String address, String occupation, String train, String professionalJson,
                                                     String userName, String descriptionJson,String description) {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        map.put("jobType", jobType);
        map.put("workYear", workYear);
        map.put("cardNo", cardNo);
        map.put("address", address);
        map.put("occupation", occupation);
        map.put("train", train);
        map.put("professionalJson", professionalJson);
        map.put("userName", userName);
        map.put("descriptionJson", descriptionJson);
        map.put("description", description);
        return map;
    }
}
