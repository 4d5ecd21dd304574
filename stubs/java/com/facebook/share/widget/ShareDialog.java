/*
 * Stand-in for the Facebook SDK: the share dialog, which shares links.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only link content passes here, whatever the device, while the SDK's answer also depends on
     * what the device has installed.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        CallbackManagerImpl.startDialog(activity, "com.facebook.SHARE", content.getParameters(),
                CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
