/*
 * Holds the user fields as static state shared by the whole app. setSharedPref must run first, and
 * HmdAgentApplication.onCreate does this; before that, getters return null or false, and setters,
 * commit and delete do nothing. All setters stage their changes in one shared editor, so edits
 * from different screens pile up until someone calls commit().
 */
package com.galdetor.mobile.worker.app.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's fields kept in one SharedPreferences file. setSharedPref opens the file;
 * setters write into one pending editor that commit() saves; getters read what was committed.
 */
public class SharePrefUtils {
    private static final String FILE_NAME = "hmd_user_info";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static void setSharedPref(Context context) {
        // Uses the application context, so the static fields never hold on to an activity.
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The pending editor is kept while the file stays the same, so edits made before a
        // second setSharedPref call are not lost.
        if (pref != sp || editor == null) {
            sp = pref;
            editor = sp.edit();
        }
    }

    public static void commit() {
        if (editor != null) {
            // commit() writes synchronously on the calling thread, and the same editor is kept for
            // later edits.
            editor.commit();
        }
    }

    /** Removes every stored field at once. */
    public static void delete() {
        if (editor != null) {
            // The editor applies clear() before any puts pending in it, so values set but not yet
            // committed before this call are still written.
            editor.clear().commit();
        }
    }

    private static String get(String key) {
        // Reads only committed values; a value that has been set but not committed is not visible
        // here.
        return sp == null ? null : sp.getString(key, null);
    }

    private static void put(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
        }
    }

    public static boolean getClean() {
        // Returns false both when the key is absent and when the file has not been opened yet.
        return sp != null && sp.getBoolean("clean", false);
    }

    public static void setClean(boolean clean) {
        if (editor != null) {
            editor.putBoolean("clean", clean);
        }
    }

    /**
     * Each pair reads or stages one string key under the name shown; a getter returns null for a
     * key that was never committed.
     */
    public static String getLoginName() { return get("loginName"); }
    public static void setLoginName(String value) { put("loginName", value); }
    public static String getUserName() { return get("userName"); }
    public static void setUserName(String value) { put("userName", value); }
    public static String getPassword() { return get("password"); }
    public static void setPassword(String value) { put("password", value); }
    public static String getMemberId() { return get("memberId"); }
    public static void setMemberId(String value) { put("memberId", value); }
    public static String getSessionId() { return get("sessionId"); }
    public static void setSessionId(String value) { put("sessionId", value); }
    public static String getCompanyName() { return get("companyName"); }
    public static void setCompanyName(String value) { put("companyName", value); }
    public static String getGender() { return get("gender"); }
    public static void setGender(String value) { put("gender", value); }
    public static String getHeadImg() { return get("headImg"); }
    public static void setHeadImg(String value) { put("headImg", value); }
    public static String getMoblie() { return get("moblie"); }
    public static void setMoblie(String value) { put("moblie", value); }
    public static String getCompanyType() { return get("companyType"); }
    public static void setCompanyType(String value) { put("companyType", value); }
    public static String getAddress() { return get("address"); }
    public static void setAddress(String value) { put("address", value); }
    public static String getZone() { return get("zone"); }
    public static void setZone(String value) { put("zone", value); }
    public static String getStar() { return get("star"); }
    public static void setStar(String value) { put("star", value); }
    public static String getIsFlag() { return get("isFlag"); }
    public static void setIsFlag(String value) { put("isFlag", value); }
    public static String getWorkYear() { return get("workYear"); }
    public static void setWorkYear(String value) { put("workYear", value); }
    public static String getJobType() { return get("jobType"); }
    public static void setJobType(String value) { put("jobType", value); }
    public static String getSpecialNote() { return get("specialNote"); }
    public static void setSpecialNote(String value) { put("specialNote", value); }
}
