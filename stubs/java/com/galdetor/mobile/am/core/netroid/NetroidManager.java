// Stand-in for the maker's library com.galdetor.mobile.am: runs requests, image loads and downloads off the main thread.
package com.galdetor.mobile.am.core.netroid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.netroid.toolbox.FileDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NetroidManager {

    private static final NetroidManager INSTANCE = new NetroidManager();

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "netroid");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The URL each view waits for, so a late image does not land on a view reused for another URL. Main thread only. */
    private static final Map<NetworkImageView, String> IMAGE_URLS = new WeakHashMap<NetworkImageView, String>();

    static {
        // Keeps the server's session cookie (JSESSIONID) for the later requests.
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static NetroidManager getInstance() {
        return INSTANCE;
    }

    /** Sends the request on a background thread; its Listener gets the result on the main thread. */
    public <T> void addToRequestQueue(final GaldetorBasePostRequest<T> request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponseBean<T> response = null;
                NetroidError error = null;
                try {
                    response = request.perform();
                } catch (NetroidError e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new NetroidError(e);
                }
                if (error != null) {
                    Mlog.log("NetroidManager", "request failed: " + error);
                }
                final BaseResponseBean<T> result = response;
                final NetroidError failure = error;
                final Listener<BaseResponseBean<T>> listener = request.getListener();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(failure);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /** Loads the image at url off the main thread and shows it in view. A null or empty url is ignored. */
    public static void displayImage(final String url, final NetworkImageView view) {
        if (url == null || url.isEmpty()) {
            IMAGE_URLS.remove(view);
            return;
        }
        IMAGE_URLS.put(view, url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    Mlog.log("NetroidManager", "image " + url + " failed: " + e);
                }
                final Bitmap image = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(IMAGE_URLS.get(view))) {
                            IMAGE_URLS.remove(view);
                            if (image != null) {
                                view.setImageBitmap(image);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Downloads url into storeFilePath off the main thread, reporting progress and the result to listener. */
    public static FileDownloader.DownloadController addFileDownload(String storeFilePath, String url, Listener<Void> listener) {
        FileDownloader.DownloadController controller = new FileDownloader.DownloadController(storeFilePath, url, listener);
        EXECUTOR.execute(controller);
        return controller;
    }
}
