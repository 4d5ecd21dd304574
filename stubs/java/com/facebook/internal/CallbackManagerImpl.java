/*
 * Stand-in for the Facebook SDK: its dialogs start activities for result, and the result of each
 * request code goes to the callback registered for it. RESULT_OK is a success built from the
 * result data, an "error" extra an error, anything else a cancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final int SHARE_REQUEST_CODE = 64207;
    public static final int GAME_REQUEST_REQUEST_CODE = 64208;

    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public static <RESULT> void registerCallback(CallbackManager callbackManager, int requestCode,
                                                 FacebookCallback<RESULT> callback, Function<Intent, RESULT> result) {
        ((CallbackManagerImpl) callbackManager).callbacks.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    /**
     * Starts the dialog's activity with its parameters as extras; a negative request code wants no
     * result.
     */
    public static void startDialog(Activity activity, String action, Bundle parameters, int requestCode) {
        activity.startActivityForResult(new Intent(action).putExtras(parameters), requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }
}
