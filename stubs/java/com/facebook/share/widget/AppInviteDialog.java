/*
 * Stand-in for the Facebook SDK: the app invite dialog, whose result nobody waits for.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    private AppInviteDialog() { }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        CallbackManagerImpl.startDialog(activity, "com.facebook.APP_INVITE", content.getParameters(), -1);
    }
}
