/*
 * Stand-in for the Facebook SDK's login. Logging in starts the login dialog for result; its
 * "user_id" and "access_token" extras become the current token, which holds the requested
 * permissions besides those the current token held.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class LoginManager {
    private static LoginManager instance;

    private Set<String> requestedPermissions = new HashSet<>();

    private LoginManager() { }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE, callback, data -> {
            // The new token is given every requested permission plus those of the previous token,
            // whatever the dialog granted. The real SDK takes the granted permissions from the
            // login result.
            AccessToken accessToken = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), requestedPermissions);
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        requestedPermissions = new HashSet<>(permissions);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            requestedPermissions.addAll(current.getPermissions());
        }
        Bundle parameters = new Bundle();
        parameters.putStringArrayList("permissions", new ArrayList<>(permissions));
        parameters.putBoolean("publish", publish);
        CallbackManagerImpl.startDialog(activity, "com.facebook.LOGIN", parameters, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
