/*
 * Stand-in for the Facebook SDK, which this build cannot fetch and whose sign-in this machine
 * cannot reach. Without a network there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() { }

    public static void sdkInitialize(Context applicationContext) { }
}
