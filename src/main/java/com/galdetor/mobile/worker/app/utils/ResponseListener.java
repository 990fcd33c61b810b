/*
 * A Netroid Listener base that gives every subclass a shared onError. Return code "0000004" sends
 * the user to the login flow, and other failures show a toast with the server's message or a fixed
 * fallback text. The context passed at construction is kept for those toasts and the login
 * redirect.
 */
package com.galdetor.mobile.worker.app.utils;

import android.content.Context;

import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.am.core.utils.ToastUtils;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;

import java.net.SocketException;

/**
 * 响应监听器
 * 对Netroid的Listener再次封装，对一些必要的通用情况进行处理
 *
 */
public abstract class ResponseListener<T> extends Listener<T> {

    private Context mContext;

    public ResponseListener(Context context) {
        mContext = context;
    }

    /**
     * 对网络返回的异常进行处理
     *
     * @param error
     */
    @Override
    public void onError(NetroidError error) {
        Mlog.log("ResponseListener-onError="+ error);
        if (error != null) {
            // With a return code present, "0000004" triggers the login redirect. Any other code
            // shows the server's message only if there is one, so a code with an empty message
            // shows nothing.
            if (!StringUtils.isEmpty(error.getReturnCode())){
                if (error.getReturnCode().equals("0000004")){
                    Mlog.log("ResponseListener-onError-后台返回请先登录-error="+error);
                    HmdAgentApplication.gotoLogin(mContext,null);
                }else{
                    if (!StringUtils.isEmpty(error.getReturnMsg())) {
                        ToastUtils.show(mContext, error.getReturnMsg());
                    }
                }
            }else{
                // Without a return code, a SocketException cause shows the network toast, and the
                // generic retry toast below is shown as well, so the user sees both.
                if (error.getReason() instanceof SocketException) {
                    ToastUtils.show(mContext, "网络异常，请检查网络 0x0004");
                }
                ToastUtils.show(mContext, "操作失败，请重试！ 0x0002");
            }
        }else{
            // A null error gets its own fallback message.
            ToastUtils.show(mContext, "服务器离家出走了，请稍后再试！ 0x0003");
        }
    }
}
