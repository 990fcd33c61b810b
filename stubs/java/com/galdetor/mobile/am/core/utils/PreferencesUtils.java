// Stand-in for the maker's library com.galdetor.mobile.am: values in the app's default SharedPreferences.
package com.galdetor.mobile.am.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    /** The stored value, or null when none is stored. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
