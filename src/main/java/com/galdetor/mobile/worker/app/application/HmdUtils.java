package com.galdetor.mobile.worker.app.application;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * View helpers of the app: round avatars loaded by URL, rating bars filled from a star text.
 */
public class HmdUtils {
    // The URL each view waits for, so a reused list row shows only its latest image.
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HmdUtils-image");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void applyCircleImageView(NetworkImageView imageView, String url) {
        applyCircleImageView(imageView, url, null);
    }

    /**
     * Loads the image at url off the main thread and shows it cut to a circle. defaultBitmap, when
     * not null, is shown round while loading and when url is empty or the load fails.
     */
    public static void applyCircleImageView(final NetworkImageView imageView, final String url, final Bitmap defaultBitmap) {
        if (imageView == null) {
            return;
        }
        if (defaultBitmap != null) {
            imageView.setImageBitmap(getRoundBitmap(defaultBitmap));
        }
        synchronized (PENDING) {
            PENDING.put(imageView, url);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Mlog.log("HmdUtils-applyCircleImageView-加载失败-url=" + url + " " + e);
                }
                final Bitmap round = bitmap == null ? null : getRoundBitmap(bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (PENDING) {
                            if (!url.equals(PENDING.get(imageView))) {
                                return;
                            }
                        }
                        if (round != null) {
                            imageView.setImageBitmap(round);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets whether the bar can be changed and its level from the star text, rounded half up;
     * an empty or non-numeric star gives 0.
     */
    public static void applyRatingBar(AgentRatingBar ratingBar, boolean allowEdit, String star) {
        int level = 0;
        if (!TextUtils.isEmpty(star)) {
            try {
                level = Math.round(Float.parseFloat(star.trim()));
            } catch (NumberFormatException e) {
                level = 0;
            }
        }
        ratingBar.setAllowEdit(allowEdit);
        ratingBar.setLevel(level);
    }

    /** Returns a square copy of the bitmap's centre with everything outside the inscribed circle transparent. */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }
}
