/*
 * Starts the server on a fixed port and points the app at it, then launches the manifest launcher
 * activity whose class name ends with the chosen entry. It then advances the main looper in 100 ms
 * slices, building each activity that the previous screen started.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galdetor.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (README's start command): the stand-in server, then the app from the manifest's launcher
 * entry named by -Dentry (default WelcomeActivity), each activity it starts in turn, for -Dseconds of the app's
 * time (default 10).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 8080));
        System.setProperty("galdetor.server", server.baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent next = null;
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // If several launcher entries end with the name, the last one listed wins; if none
            // does, next stays null and the loop only advances the looper.
            if (entry.activityInfo.name.endsWith(System.getProperty("entry", "WelcomeActivity"))) {
                next = main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            }
        }
        // Ten 100 ms steps per second of app time: the default of 10 seconds gives 100 steps.
        for (long step = 10 * Long.getLong("seconds", 10); step > 0; step--) {
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("screen: " + type.getSimpleName());
                Robolectric.buildActivity(type, next).setup();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Real time passes as well, so replies handled on background threads can reach the
            // looper.
            Thread.sleep(50);
        }
        server.stop();
    }
}
