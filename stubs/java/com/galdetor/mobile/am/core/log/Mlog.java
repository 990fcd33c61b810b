// Stand-in for the maker's library com.galdetor.mobile.am: debug logging.
package com.galdetor.mobile.am.core.log;

import android.util.Log;

public class Mlog {

    public static void log(String msg) {
        log("Mlog", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
