/*
 * Stand-in for the Facebook Audience Network SDK: test devices are recorded and logged.
 */
package com.facebook.ads;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> testDevices = new LinkedHashSet<>();

    private AdSettings() { }

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
        Log.d("FBAudienceNetwork", "Test devices: " + testDevices);
    }
}
