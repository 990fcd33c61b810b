/*
 * Checks the server for a newer app version and shows UpdateVersionDialog when one exists. The
 * static forcedUpdateRequest is the entry point: it builds a request from the installed version
 * name and code, with "1" for both isupdate and platformType. The private constructor marks the
 * request as a forced update and adds it to the NetroidManager queue itself, so callers never
 * enqueue it. parse turns the body into a ForcedToUpdateBean, and onSuccess compares its version
 * code with the installed one.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import android.text.TextUtils;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.GsonUtil;
import com.galdetor.mobile.am.core.utils.PackageUtils;
import com.galdetor.mobile.worker.app.dialog.UpdateVersionDialog;
import com.galdetor.mobile.worker.app.homepage.bean.ForcedToUpdateBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class ForcedToUpdateRequest extends GaldetorBasePostRequest<ForcedToUpdateBean> {

    /**
     * Tag used for the parameter log line in setForcedToUpdateRequestParams.
     */
    private static final String TAG = ForcedToUpdateRequest.class.getSimpleName();

    /**
     * The activity is needed twice: to read the package version, and later, captured by the
     * listener, to host the dialog when the response arrives.
     */
    public static void forcedUpdateRequest(final BaseActionBarActivity activity) {

        // The empty first argument fills the city parameter. The new object is not stored anywhere
        // because constructing it already enqueues it.
        new ForcedToUpdateRequest("", PackageUtils.getAppVersionName(activity),
                String.valueOf(PackageUtils.getAppVersionCode(activity)), "1", "1",
                new ResponseListener<BaseResponseBean<ForcedToUpdateBean>>(activity) {
                    @Override
                    public void onSuccess(BaseResponseBean<ForcedToUpdateBean> response) {
                        Mlog.log("ForcedToUpdateRequest-版本更新-请求成功，请求返回值：response=" + response);
                        if (null == response) {
                            return;
                        }
                        ForcedToUpdateBean mBean = response.getData();
                        // 返回数据为空时无法比较版本
                        if (null == mBean) {
                            return;
                        }
                        // The installed version is read again at response time rather than carried
                        // over from the request.
                        String versionName = PackageUtils.getAppVersionName(activity);
                        int versionCode = PackageUtils.getAppVersionCode(activity);
                        // Integer.valueOf throws NumberFormatException if the server's version
                        // code is null or not a decimal integer. That exception leaves onSuccess
                        // before any dialog is created.
                        int serviceVersionCode = Integer.valueOf(mBean.getVersionCode());
                        Mlog.log("ForcedToUpdateRequest-版本更新-请求-本地版本-versionName=" + versionName + ", versionCode=" + versionCode
                                + ", serviceVersionCode=" + serviceVersionCode + ", serviceName="
                                + mBean.getVersionName());

                        // Only a strictly larger server code shows the dialog. With installed 12,
                        // a server value of "13" gives 13 > 12 and the dialog appears, while "12"
                        // or "11" does nothing.
                        if (serviceVersionCode > versionCode) {
                            UpdateVersionDialog versionDialog = new UpdateVersionDialog(activity);
                            versionDialog.showUpdateDialog(mBean);
                            versionDialog.show();
                        }
                    }
                });
    }

    private ForcedToUpdateRequest(String city, String versionName, String versionCode, String isupdate,
                                          String platformType, Listener<BaseResponseBean<ForcedToUpdateBean>> listener) {
        super(city, ConstantsNetInterface.getForcedUpdateUrl(),
                setForcedToUpdateRequestParams(versionName, versionCode, isupdate, platformType), "V0001", listener);
        // The force-update flag is set before the request enters the queue, so it is already in
        // place whenever the queue dispatches it.
        setForceUpdate(true);
        // Enqueuing inside the constructor means every instance is sent as soon as it is built,
        // with no separate send step.
        NetroidManager.getInstance().addToRequestQueue(this);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", and either one leaves its key out entirely.
     * For example, an empty versionName yields a map holding only versionCode, isupdate and
     * platformType.
     */
    public static Map<String, String> setForcedToUpdateRequestParams(String versionName, String versionCode,
                                                                     String isupdate , String platformType) {

        Map<String, String> requestPramas = new HashMap<String, String>();

        if (!TextUtils.isEmpty(versionName)) {
            requestPramas.put("versionName", versionName);
        }
        if (!TextUtils.isEmpty(versionCode)) {
            requestPramas.put("versionCode", versionCode);
        }
        if (!TextUtils.isEmpty(isupdate)) {
            requestPramas.put("isupdate", isupdate);
        }
        if (!TextUtils.isEmpty(platformType)) {
            requestPramas.put("platformType", platformType);
        }

        Mlog.log(TAG, "ForcedToUpdateRequest-版本更新--requestPramas map:" + requestPramas);
        return requestPramas;
    }

    /**
     * 解析数据
     */
    @Override
    protected ForcedToUpdateBean parse(String orig_data) throws NetroidError {

        Mlog.log("ForcedToUpdateRequest-版本更新-请求返回值-orig_data=" + orig_data);

        ForcedToUpdateBean certifiedWorkerBean = null;

        // A null body returns null without calling Gson, while an empty string still goes to
        // GsonUtil.jsonToBean.
        if (null == orig_data) {
            certifiedWorkerBean = null;
        } else {
            certifiedWorkerBean = (ForcedToUpdateBean) GsonUtil.jsonToBean(orig_data, ForcedToUpdateBean.class);
        }

        return certifiedWorkerBean;
    }

}
