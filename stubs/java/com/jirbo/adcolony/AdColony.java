/*
 * Stand-in for the AdColony SDK, which this build cannot fetch. There is no network: each
 * configured zone fills on the main looper and reports its availability to the listeners, unless
 * the app ID is empty. A shown ad is used up and its zone fills again.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdColony {
    private static final String TAG = "AdColony";

    static String[] zoneIds = new String[0];
    static final Set<AdColonyV4VCListener> v4vcListeners = new LinkedHashSet<>();
    private static final Set<AdColonyAdAvailabilityListener> availabilityListeners = new LinkedHashSet<>();
    private static final Set<String> filledZones = new HashSet<>();

    private AdColony() { }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.zoneIds = zoneIds;
        filledZones.clear();
        if (appId == null || appId.isEmpty()) {
            Log.e(TAG, "No app ID: no zone is filled");
            return;
        }
        for (String zoneId : zoneIds) {
            fill(zoneId);
        }
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void pause() {
        Log.d(TAG, "pause");
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "resume");
    }

    private static void fill(String zoneId) {
        if (zoneId == null || zoneId.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            filledZones.add(zoneId);
            reportAvailability(true, zoneId);
        });
    }

    private static void reportAvailability(boolean available, String zoneId) {
        for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
            listener.onAdColonyAdAvailabilityChange(available, zoneId);
        }
    }

    /**
     * Takes the zone's ad for showing; false when the zone holds none.
     */
    static boolean takeAd(String zoneId) {
        if (!filledZones.remove(zoneId)) {
            return false;
        }
        reportAvailability(false, zoneId);
        fill(zoneId);
        return true;
    }
}
