// Stand-in for the maker's library com.galdetor.mobile.am: a form POST (params plus "code") answered with the
// reply envelope; subclasses turn the data part into T.
package com.galdetor.mobile.am.commoncomponents.netdataprocess;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class GaldetorBasePostRequest<T> {

    /** The server's success code; any other code reaches Listener.onError. */
    public static final String SUCCESS_CODE = "0000000";

    private final String url;
    private final Map<String, String> params;
    private final String code;
    private final Listener<BaseResponseBean<T>> listener;

    /** city is not sent (callers pass ""). */
    public GaldetorBasePostRequest(String city, String url, Map<String, String> params, String code,
                                   Listener<BaseResponseBean<T>> listener) {
        this.url = url;
        this.params = params;
        this.code = code;
        this.listener = listener;
    }

    /** Turns the reply's data ("" when absent) into the result. Runs on a background thread. */
    protected abstract T parse(String data) throws NetroidError;

    /** Kept for callers: nothing is cached, every request goes to the server. */
    public void setForceUpdate(boolean forceUpdate) {
    }

    public Listener<BaseResponseBean<T>> getListener() {
        return listener;
    }

    /** Sends the request and reads the reply; blocks, so NetroidManager calls it off the main thread. */
    public BaseResponseBean<T> perform() throws NetroidError {
        String reply;
        try {
            reply = post();
        } catch (IOException e) {
            throw new NetroidError(e);
        }
        ResponseData envelope = ResponseData.create(reply);
        if (envelope == null) {
            throw new NetroidError(new IOException("Not a reply envelope: " + reply));
        }
        if (!SUCCESS_CODE.equals(envelope.getReturnCode())) {
            throw new NetroidError(envelope.getReturnCode(), envelope.getReturnMsg());
        }
        BaseResponseBean<T> response = new BaseResponseBean<T>();
        response.setData(parse(envelope.getData() == null ? "" : envelope.getData()));
        response.setCurPage(envelope.curPage);
        response.setTotalPageCount(envelope.totalPageCount);
        return response;
    }

    private String post() throws IOException {
        StringBuilder body = new StringBuilder("code=").append(URLEncoder.encode(code, "UTF-8"));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
