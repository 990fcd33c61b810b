/*
 * Submits edits to a user's store details (names, company type, address, province, city and zone)
 * as a POST to the login endpoint. It uses code "LL004", the same code the profile-completion
 * submission sends. The constructor's arguments go through the static setParams helper inside the
 * super call, so the map is built before the base class runs. parse later decodes the reply into a
 * UserLoginBean.
 */
package com.galdetor.mobile.worker.app.usercenter.request;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;

import java.util.HashMap;

/**
 * 个人用户
 * 店名修改提交
 */
public class StoreModifyCommitRequest extends GaldetorBasePostRequest<UserLoginBean> {
    public StoreModifyCommitRequest(String memberId,
                                    String loginName,String province,String city,
                                    String zone,String userName,String companyName,String companyType,String address,Listener<BaseResponseBean<UserLoginBean>>listener) {
        super("", ConstantsNetInterface.getLOGIN(),
                setParams(memberId,loginName,province,city,zone,userName,companyName,companyType,address),
                "LL004",listener);
    }

    @Override
    protected UserLoginBean parse(String orig_data) throws NetroidError {
        Mlog.log("StoreModifyCommitRequest-店名修改提交-orig_data="+ orig_data);
        UserLoginBean data=null;
        // An empty reply yields a null bean instead of a parse attempt, so listeners must be ready
        // for null data.
        if (!StringUtils.isEmpty(orig_data)){
            data = GsonUtil.jsonToBean(orig_data,UserLoginBean .class);
        }
        return data;
    }
    /**
     * Keys are put in a different order than the parameters arrive, but HashMap keeps no order, so
     * only the key names matter. A wrong pairing here would silently send, say, the city under
     * "zone".
     */
    private static HashMap<String, String> setParams(String memberId,
                                                     String loginName,String province,String city,String zone,String userName,
                                                     String companyName,String companyType,String address) {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId",memberId);
        map.put("loginName",loginName);
        map.put("userName",userName);
        map.put("companyName",companyName);
        map.put("companyType",companyType);
        map.put("address",address);
        map.put("province",province);
        map.put("city",city);
        map.put("zone",zone);
        return map;
    }
}
