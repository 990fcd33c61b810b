/*
 * Sets up app-wide state when the process starts: it stores itself as the shared instance, opens
 * the ActiveAndroid database and the SharePrefUtils file, loads or creates the push token, and
 * tracks live activities through lifecycle callbacks so exit() can finish them.
 * startLocationClient reads the stored instance, so it works only after onCreate has run. It
 * either geocodes the cached GPS fix at once, or asks for one GPS update with a 30-second timeout,
 * both on the main looper. Every outcome reaches the caller's handler as one message: success
 * comes from geocode's worker thread, and failure comes from the timeout, a missing permission or
 * the geocoder.
 */
package com.galdetor.mobile.worker.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.activeandroid.ActiveAndroid;
import com.baidu.location.BDLocation;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.worker.app.login.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's Application: opens the ActiveAndroid database and the preferences, keeps the open
 * activities for exit(), holds the push token and runs the one-shot city location.
 */
public class HmdAgentApplication extends Application {
    /** Location result types as DeliveryNeedsActivity reads them. */
    public static final int LOC_TYPE_GPS = 61;
    public static final int LOC_TYPE_NO_LOCATION = 62;
    public static final int LOC_TYPE_NETWORK_FAILED = 63;
    /**
     * After these 30 seconds the posted timeout cancels the pending request and reports 62.
     */
    private static final long LOCATION_TIMEOUT_MS = 30000;

    /** This install's push token, made once and kept; sent with XGRequest after log-in. */
    public static String xgToken;

    /**
     * startLocationClient and geocode dereference this, so they throw NullPointerException if they
     * are called before onCreate sets it.
     */
    private static HmdAgentApplication instance;
    /**
     * The callbacks registered in onCreate add each activity when it is created and remove it when
     * it is destroyed, so the list holds the activities not yet destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static HmdAgentApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that any code run during the initialization below can already reach
        // getInstance().
        instance = this;
        ActiveAndroid.initialize(this);
        // Must come before any SharePrefUtils getter or setter; until it runs, they return null or
        // do nothing.
        SharePrefUtils.setSharedPref(this);
        SharedPreferences push = getSharedPreferences("hmd_push", MODE_PRIVATE);
        // The token lives in its own "hmd_push" file, so SharePrefUtils.delete(), which clears
        // only the user file, leaves it in place.
        xgToken = push.getString("xgToken", null);
        if (xgToken == null) {
            // A random UUID with its four hyphens removed gives a 32-character hex token, kept for
            // later starts.
            xgToken = UUID.randomUUID().toString().replace("-", "");
            // commit() writes synchronously, so the token is on disk before onCreate returns.
            push.edit().putString("xgToken", xgToken).commit();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Finishes every open activity, which closes the app. */
    public void exit() {
        // The loop runs over a copy, so the list can change through onActivityDestroyed without
        // disturbing it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** Opens the log-in screen with the given extras (may be null). */
    public static void gotoLogin(Context context, Bundle extras) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context, such as this Application, needs
        // FLAG_ACTIVITY_NEW_TASK, and the platform rejects the call without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finds the city once from the GPS provider (last known fix, else one update) and the
     * platform geocoder. handler gets what=1 with a BDLocation in obj, or what=2 with arg1 = 62
     * (no fix) or 63 (the geocoder failed).
     */
    public static void startLocationClient(final Handler handler) {
        final LocationManager manager = (LocationManager) instance.getSystemService(LOCATION_SERVICE);
        // This handler is new and carries only the timeout runnable, so
        // removeCallbacksAndMessages(null) on it cancels just that timeout.
        final Handler main = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Cancels the timeout before geocoding, so the caller does not also get a 62
                // failure later.
                main.removeCallbacksAndMessages(null);
                manager.removeUpdates(this);
                geocode(handler, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // With a cached fix, no timeout is posted and no update is requested.
            if (last != null) {
                geocode(handler, last);
                return;
            }
            // Posted before the request, so if requestSingleUpdate throws SecurityException, the
            // catch removes it and only one failure message is sent.
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(listener);
                    sendFailure(handler, LOC_TYPE_NO_LOCATION);
                }
            }, LOCATION_TIMEOUT_MS);
            // The listener and the timeout both run on the main looper, so they never run at the
            // same time, and whichever runs first cancels the other.
            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // No location permission granted: the same as having no fix.
            main.removeCallbacksAndMessages(null);
            sendFailure(handler, LOC_TYPE_NO_LOCATION);
        }
    }

    private static void geocode(final Handler handler, final Location location) {
        // getFromLocation blocks on network I/O, so it runs on a fresh thread; sendMessage still
        // delivers to the handler's own looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation result = null;
                try {
                    List<Address> addresses = new Geocoder(instance, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result = new BDLocation();
                        // text() turns a null into "", so the concatenated fallback address never
                        // contains "null". For example, with admin area "A", no locality, no
                        // sub-locality and no address lines, the result is city "A", district ""
                        // and address "AA".
                        String province = text(address.getAdminArea());
                        // A municipality (e.g. Shanghai) may have no locality: its city is the province.
                        String city = address.getLocality() != null ? address.getLocality() : province;
                        String district = text(address.getSubLocality());
                        result.setProvince(province);
                        result.setCity(city);
                        result.setDistrict(district);
                        // getMaxAddressLineIndex returns -1 when the address has no lines, and
                        // then the fallback concatenation is used.
                        result.setAddrStr(address.getMaxAddressLineIndex() >= 0
                                ? address.getAddressLine(0) : province + city + district);
                        result.setLocType(LOC_TYPE_GPS);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // The error is logged and result stays null, so the caller gets 63, the same
                    // as when the geocoder returns an empty list.
                    Mlog.log("HmdAgentApplication-geocode-失败-" + e);
                }
                if (result != null) {
                    handler.sendMessage(handler.obtainMessage(1, result));
                } else {
                    sendFailure(handler, LOC_TYPE_NETWORK_FAILED);
                }
            }
        }).start();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static void sendFailure(Handler handler, int locType) {
        // obtainMessage binds the message to this handler, and arg1 carries the failure type.
        Message message = handler.obtainMessage(2);
        message.arg1 = locType;
        handler.sendMessage(message);
    }
}
