/*
 * Stand-in for the Facebook SDK: the game request dialog. Its "request" result extra is the ID of
 * the sent request.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

public final class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE, callback,
                data -> new Result(data.getStringExtra("request")));
    }

    public void show(GameRequestContent content) {
        CallbackManagerImpl.startDialog(activity, "com.facebook.GAME_REQUEST", content.getParameters(),
                CallbackManagerImpl.GAME_REQUEST_REQUEST_CODE);
    }

    /**
     * Result here carries only the request ID from the returned intent, while the SDK's result
     * also lists the recipients.
     */
    public static final class Result {
        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
