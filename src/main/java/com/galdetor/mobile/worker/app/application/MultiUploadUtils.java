/*
 * Builds a multipart body in order: one text part per field, then one part per file, then the
 * closing delimiter. It then reads the reply and counts the upload as a success only when the
 * envelope's return code equals SUCCESS_CODE. The connection is disconnected before the callback
 * runs, and the callback, when set, gets exactly one of onSuccess or onFailed for each upload
 * call.
 */
package com.galdetor.mobile.worker.app.application;

import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.ResponseData;
import com.galdetor.mobile.am.core.log.Mlog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Synchronous multipart/form-data POST of text fields and image files (part name "File[]"),
 * answered with the usual reply envelope. Call it off the main thread; the outcome goes to the
 * CommitCallback on the calling thread.
 */
public class MultiUploadUtils {

    public interface CommitCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * This is optional; with no callback set, the upload still runs but its outcome is dropped.
     */
    private CommitCallback commitCallback;

    public void setCommitCallback(CommitCallback commitCallback) {
        this.commitCallback = commitCallback;
    }

    /**
     * @param prefix   boundary prefix, "--"
     * @param boundary the boundary text
     * @param lineEnd  the line break, "\r\n"
     */
    public void upload(List<String> files, Map<String, String> fields, URL url, String prefix, String boundary, String lineEnd) {
        // Stays false for any IOException, an unparsable envelope or another return code, so each
        // of these ends in onFailed.
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Opening the stream sends the headers; the boundary named in Content-Type must be the
            // same string written, after the prefix, between the parts.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    // A null value is sent as an empty part rather than as the text "null".
                    String value = field.getValue() == null ? "" : field.getValue();
                    // For example, with prefix "--", boundary "B" and lineEnd "\r\n", a field k=v
                    // is written as "--B\r\nContent-Disposition: form-data;
                    // name=\"k\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nv\r\n".
                    out.write((prefix + boundary + lineEnd
                            + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + lineEnd
                            + "Content-Type: text/plain; charset=UTF-8" + lineEnd + lineEnd
                            + value + lineEnd).getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (String path : files) {
                    File file = new File(path);
                    out.write((prefix + boundary + lineEnd
                            + "Content-Disposition: form-data; name=\"File[]\"; filename=\"" + file.getName() + "\"" + lineEnd
                            + "Content-Type: image/jpeg" + lineEnd + lineEnd).getBytes("UTF-8"));
                    // A missing file throws FileNotFoundException, which ends the upload with
                    // onFailed.
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.write(lineEnd.getBytes("UTF-8"));
                }
            }
            // The closing delimiter repeats the prefix after the boundary, for example
            // "--B--\r\n".
            out.write((prefix + boundary + prefix + lineEnd).getBytes("UTF-8"));
            out.flush();
            out.close();

            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // For HTTP error statuses, getInputStream throws IOException, so such replies count as
            // a failure.
            try (InputStream in = conn.getInputStream()) {
                copy(in, reply);
            }
            String body = reply.toString("UTF-8");
            Mlog.log("MultiUploadUtils-upload-返回=" + body);
            ResponseData responseData = ResponseData.create(body);
            success = responseData != null
                    && GaldetorBasePostRequest.SUCCESS_CODE.equals(responseData.getReturnCode());
        } catch (IOException e) {
            Mlog.log("MultiUploadUtils-upload-失败-" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (commitCallback != null) {
            if (success) {
                commitCallback.onSuccess();
            } else {
                commitCallback.onFailed();
            }
        }
    }

    /**
     * Copies until end of stream in 8 KiB chunks and leaves both streams open for the caller to
     * close.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
