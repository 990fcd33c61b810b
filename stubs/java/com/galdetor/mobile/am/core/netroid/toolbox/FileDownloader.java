// Stand-in for the maker's library com.galdetor.mobile.am: file download with progress, stoppable through its controller.
package com.galdetor.mobile.am.core.netroid.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /** One download. Run it on a background thread; the listener is called on the main thread. */
    public static class DownloadController implements Runnable {

        private static final int STATUS_WAITING = 0;
        private static final int STATUS_DOWNLOADING = 1;
        private static final int STATUS_SUCCESS = 2;
        private static final int STATUS_FAILED = 3;
        private static final int STATUS_DISCARDED = 4;

        private final String storeFilePath;
        private final String url;
        private final Listener<Void> listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile int status = STATUS_WAITING;

        public DownloadController(String storeFilePath, String url, Listener<Void> listener) {
            this.storeFilePath = storeFilePath;
            this.url = url;
            this.listener = listener;
        }

        /** 0 waiting, 1 downloading, 2 done, 3 failed, 4 discarded. */
        public int getStatus() {
            return status;
        }

        /** Stops the download and deletes the partial file; the listener hears nothing more. */
        public boolean discard() {
            if (status == STATUS_WAITING || status == STATUS_DOWNLOADING) {
                status = STATUS_DISCARDED;
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            if (status != STATUS_WAITING) {
                return;
            }
            status = STATUS_DOWNLOADING;
            File file = new File(storeFilePath);
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                final long fileSize = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[16 * 1024];
                    long downloaded = 0;
                    int n;
                    while (status == STATUS_DOWNLOADING && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        final long done = downloaded;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (status != STATUS_DISCARDED) {
                                    listener.onProgressChange(fileSize, done);
                                }
                            }
                        });
                    }
                } finally {
                    out.close();
                    in.close();
                    connection.disconnect();
                }
                if (status == STATUS_DISCARDED) {
                    file.delete();
                    return;
                }
                status = STATUS_SUCCESS;
                deliver(null);
            } catch (IOException e) {
                file.delete();
                if (status == STATUS_DISCARDED) {
                    return;
                }
                status = STATUS_FAILED;
                deliver(new NetroidError(e));
            }
        }

        private void deliver(final NetroidError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(error);
                    }
                    listener.onFinish();
                }
            });
        }
    }
}
