/*
 * Stand-in for the Facebook SDK's app events: activations are logged, not sent.
 */
package com.facebook.appevents;

import android.app.Activity;
import android.util.Log;

public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() { }

    public static void activateApp(Activity activity) {
        Log.d(TAG, "activateApp " + activity.getLocalClassName());
    }

    public static void deactivateApp(Activity activity) {
        Log.d(TAG, "deactivateApp " + activity.getLocalClassName());
    }
}
