/*
 * Uploads a member's avatar as a multipart POST with AsyncHttpClient instead of the Netroid
 * request base used by the other requests. The constructor only stores its inputs and creates a
 * client. Nothing is sent until uploadPhoto is called, and the outcome goes only to the supplied
 * responseHandler.
 */
package com.galdetor.mobile.worker.app.homepage.request;

import android.content.Context;

import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.magic.utils.BitmapUtils;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.InputStream;

/**
 * 上传头像
 */
public class WorkerInfoModifyHeadCommitRequest {
    private Context context;
    private String memberId;
    private String photoPath;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler responseHandler;

    public WorkerInfoModifyHeadCommitRequest(Context context, String memberId, String photoPath, AsyncHttpResponseHandler responseHandler) {
        this.context = context;
        this.memberId = memberId;
        this.photoPath = photoPath;
        this.client = new AsyncHttpClient();
        this.responseHandler = responseHandler;
    }

    public void uploadPhoto(){
        String url = ConstantsNetInterface.getFaceIconUrl();
        File file = new File(photoPath);
        // The upload body is the stream BitmapUtils produces from the decoded bitmap, not the
        // file's own bytes, and it is built before the existence check below.
        InputStream inputStream = BitmapUtils.bitmapToInputStream(BitmapUtils.getimage(photoPath), 100);
        // A missing or zero-length file makes uploadPhoto return without sending anything, so
        // responseHandler is never called in that case.
        if(file.exists() && file.length()>0){
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("photoPath", photoPath);
            // The image stream goes under the part name profile_picture with the file's name,
            // while the local path also travels as a plain field.
            params.put("profile_picture", inputStream, file.getName());
            // The current login's session id is sent as a JSESSIONID cookie, so getUserInfo must
            // return a user at this point or this line throws.
            client.addHeader("Cookie", "JSESSIONID=" + UserLoginService.getInstance(context).getUserInfo().getSessionId());
            client.post(url, params, responseHandler);
        }
    }

}
