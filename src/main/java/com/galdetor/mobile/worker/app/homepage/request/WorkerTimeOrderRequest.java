/*
 * Requests one page of bidding entries for a worker, filtered by a time value and by province,
 * city and zone, and parses the reply into BiddingBean objects. A static setParams builds the form
 * map for the superclass, and parse turns the raw body into the payload the listener receives.
 * Unlike the other requests here, it goes to the order endpoint instead of the login one.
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
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 抢标时间排序
 *
 */
public class WorkerTimeOrderRequest extends GaldetorBasePostRequest<ArrayList<BiddingBean>> {

    public WorkerTimeOrderRequest(Listener<BaseResponseBean<ArrayList<BiddingBean>>> listener,String workerId,String time,String province,String city,String zone,String pageNo,String page) {
        // The code "WR001" travels with getORDER(); all seven values, the paging numbers included,
        // are passed as strings.
        super("", ConstantsNetInterface.getORDER(), setParams(workerId,time,province,city,zone,pageNo,page), "WR001", listener);
    }

    @Override
    protected ArrayList<BiddingBean> parse(String orig_data) throws NetroidError {
        Mlog.log("抢标时间排序-orig_data=" + orig_data);
        ArrayList<BiddingBean> result = null;
        // An empty body leaves result null instead of an empty list, so listeners must read null
        // as "no entries".
        if (!StringUtils.isEmpty(orig_data)) {
            Type type = new TypeToken<ArrayList<BiddingBean>>() {
            }.getType();
            result = GsonUtil.jsonToList(orig_data, type);
        }
        return result;
    }

    private static HashMap<String, String> setParams(String workerId,String time,String province,String city,String zone,String pageNo,String page) {
        // Each argument is put in even when null, which HashMap allows, so how null filters are
        // sent depends on the base request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("workerId", workerId);
        params.put("time", time);
        params.put("province", province);
        params.put("city", city);
        params.put("zone", zone);
        params.put("pageNo", pageNo);
        params.put("page", page);
        return params;
    }
}
