/*
 * Uploads a profile photo as a multipart POST with AsyncHttpClient. The constructor stores the
 * context, member id, photo path and a caller-supplied response handler, and creates a client for
 * this instance. uploadPhoto then builds the form, adds the session cookie and posts it, and the
 * handler receives the outcome.
 */
package com.galdetor.mobile.worker.app.usercenter.request;

import android.content.Context;

import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.am.magic.utils.BitmapUtils;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.InputStream;

public class FaceIconCommitRequest {
    private Context context;
    private String memberId;
    private String photoPath;
    private AsyncHttpClient client;
    private AsyncHttpResponseHandler responseHandler;

    public FaceIconCommitRequest(Context context, String memberId, String photoPath, AsyncHttpResponseHandler
            responseHandler) {
        this.context = context;
        this.memberId = memberId;
        this.photoPath = photoPath;
        client = new AsyncHttpClient();
        this.responseHandler = responseHandler;
    }

    public void uploadPhoto() {
        final String url = ConstantsNetInterface.getFaceIconUrl();
        final File file = new File(photoPath);
        // The uploaded bytes come from BitmapUtils re-encoding the image at quality 100, not from
        // the raw file. The File is used only for the existence check and its name.
        InputStream is = BitmapUtils.bitmapToInputStream(BitmapUtils.getimage(photoPath), 100);
        // A missing or zero-length file makes the method return without posting and without
        // calling the handler.
        if (file.exists() && file.length() > 0) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("photoPath", photoPath);
            params.put("profile_picture", is, file.getName());
            // The JSESSIONID cookie from the logged-in user's info ties this upload to the current
            // server session.
            client.addHeader("Cookie",
                    "JSESSIONID=" + UserLoginService.getInstance(context).getUserInfo().getSessionId());
            client.post(url, params, responseHandler);
        }
    }
}
