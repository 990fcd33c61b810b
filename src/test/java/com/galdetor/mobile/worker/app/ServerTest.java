package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;
import com.galdetor.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server for each test, the app pointed at it, a fresh user session
 * (all test classes share one JVM, so the session's statics are reset), storage mounted and a media store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("galdetor.server", server.baseUrl());
        freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media.path = null;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A fresh process: the app's user session reloads from this test's preferences. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(UserLoginService.class, "instance", null);
        ReflectionHelpers.setStaticField(UserLoginService.class, "userInfoBean", null);
    }

    /** The platform's media store, absent under Robolectric: a scanned file (camera output) is its own file Uri, a picked image's DATA is {@link #path}. */
    public static class Media extends ContentProvider {
        static String path;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Logs in through the app's own request (LL001) and keeps the user as LoginActivity does; true when accepted. */
    static boolean login(String phone, String pin) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false, false};
        UserLoginService.requestUserLogin(phone, DigestUtils.md5(pin), new ResponseListener<BaseResponseBean<UserLoginBean>>(app) {
            @Override
            public void onSuccess(BaseResponseBean<UserLoginBean> response) {
                UserLoginService.getInstance(app).setUserInfo(response.getData());
                done[1] = true;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return done[1];
    }

    /** Runs the main looper until the condition holds (replies arrive on background threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** The class name of the next screen the activity started, or null. */
    static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static View bar(Activity a, int id) {
        return ((AppCompatActivity) a).getSupportActionBar().getCustomView().findViewById(id);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lays the window out at 1080x1920 (lists bind their rows then). */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A JPEG picture as a camera or the gallery would leave it in the file. */
    static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
