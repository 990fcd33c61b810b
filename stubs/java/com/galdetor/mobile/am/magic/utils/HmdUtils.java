// Stand-in for the maker's library com.galdetor.mobile.am: platform helpers (not the app's own application.HmdUtils).
package com.galdetor.mobile.am.magic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class HmdUtils {

    /** Asks the platform's package installer to install the APK file. */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
