/*
 * Stand-in for the Facebook SDK: the message dialog, whose result nobody waits for.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareContent;

public final class MessageDialog {
    private MessageDialog() { }

    public static void show(Activity activity, ShareContent content) {
        CallbackManagerImpl.startDialog(activity, "com.facebook.MESSAGE", content.getParameters(), -1);
    }
}
