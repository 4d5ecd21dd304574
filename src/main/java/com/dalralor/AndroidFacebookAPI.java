/*
 * Connects native game code to the Facebook Android SDK. The native side calls the static
 * facebook_* methods, which post SDK work (login, share, game request, friends query) to the UI
 * thread. SDK results come back through callbacks registered on one shared CallbackManager and are
 * posted to the GL thread before the native *Callback methods are called. Each pending login,
 * share or game request keeps its caller's request ID in a static field, with -1 meaning idle, and
 * the result handler reads and resets it. onCreate must run first because it sets up the activity
 * reference, the CallbackManager and both dialogs, and the activity must forward onActivityResult
 * so results arrive.
 */
package com.dalralor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidFacebookAPI {
    /**
     * When false, the lifecycle hooks do nothing.
     */
    private static boolean ENABLED = true;
    /**
     * onCreate and onActivityResult check this flag as well, but none of the facebook_* entry
     * points do, so they still call the SDK when it is false.
     */
    public static void setEnabled(boolean enabled) {
        ENABLED = enabled;
    }

    /**
     * Holding the activity weakly keeps this static state from pinning a destroyed activity;
     * getActivity returns null before onCreate or once the activity has been collected.
     */
    private static WeakReference<Activity> mainActivityWeakRef;


    /**
     * Shared by the login manager, the game request dialog and the share dialog; onActivityResult
     * dereferences it, so onCreate must have run before any activity result is forwarded.
     */
    private static CallbackManager callbackManager = null;
    private static String applicationID;

    /**
     * Request IDs of the pending login, share and game request, with -1 meaning none pending; each
     * is set on the UI thread when its request starts and taken and reset to -1 by its result
     * handler.
     */
    private static int facebookLoginRequestID = -1;
    private static int sharedDialogRequestID = -1;
    private static int gameRequestID = -1;

    // Set when a login is started; onResumeBeforeSuperOnResume waits until onPauseCompleted clears it.
    private static AtomicBoolean facebookPauseResumeAtomic = new AtomicBoolean(false);

    /**
     * Implemented in native code; every call from this class is posted to the GL thread, except
     * facebook_onLaunch, which calls loginCallback on its caller's thread with request ID -1.
     */
    public static native void loginCallback(boolean success, int requestID, long facebookID, String accessToken);
    public static native void shareDialogCallback(boolean success, int requestID);
    public static native void gameRequestResultCallback(boolean success, int requestID, String gameResponseID);
    public static native void getAppUserCallback(boolean success, int requestID, FacebookUser[] facebookUsers);

    /**
     * FacebookSdk.sdkInitialize and the application ID run before the type check, so an
     * unsupported activity still initializes the SDK before the exception; getActivityWithGLThread
     * relies on this check for its cast.
     */
    public static void onCreate(String myApplicationID, Activity mainActivity, Bundle savedInstanceState) {
        if (!ENABLED) {
            return;
        }

        Log.i("android.facebookimpl", "onCreate");

        applicationID = myApplicationID;
        FacebookSdk.sdkInitialize(mainActivity);

        if (!(mainActivity instanceof AndroidActivityWithGLThread)) {
            throw new IllegalArgumentException("Must implement AndroidActivityWithGLThread");
        }

        mainActivityWeakRef = new WeakReference<Activity>(mainActivity);

        callbackManager = CallbackManager.Factory.create();

        // Both success and failure take the pending login ID and clear it on the GL thread, so the
        // read and reset happen on the same thread as the native callback.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        runOnGLThread(new Runnable() {
                            public void run() {
                                AccessToken accessToken = loginResult.getAccessToken();
                                String userIdString =  accessToken.getUserId();
                                // Long.parseLong throws NumberFormatException on the GL thread if
                                // the user ID string is not a decimal long.
                                long facebookID = Long.parseLong(userIdString);
                                String accessTokenString = accessToken.getToken();
                                // reset the request ID so that a new login can be started
                                int requestID = facebookLoginRequestID;
                                facebookLoginRequestID = -1;
                                loginCallback(true, requestID, facebookID, accessTokenString);
                            }
                        });
                    }

                    // Cancel and error report identically, with facebook ID 0 and a null token, so
                    // native code cannot tell them apart from the arguments.
                    private void failed() {
                        runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                int requestID = facebookLoginRequestID;
                                facebookLoginRequestID = -1;
                                loginCallback(false, requestID, 0, null);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        failed();
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        failed();
                    }
                });

        gameRequestDialog = new GameRequestDialog(mainActivity);
        // Unlike the login callback, the pending ID is read and reset on whatever thread the SDK
        // calls back on; only the native notification is posted to the GL thread, by
        // onGameRequestResult.
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                //Push callback event to the GL Thread

                final boolean success = true;
                final String id = result.getRequestId();
                int requestID = gameRequestID;
                gameRequestID = -1;

                onGameRequestResult(success, requestID, id);
            }

            private void failed() {
                int requestID = gameRequestID;
                gameRequestID = -1;

                // A failed or cancelled request reports an empty response ID rather than null.
                onGameRequestResult(false, requestID, "");
            }


            @Override
            public void onCancel() {
                failed();
            }

            @Override
            public void onError(FacebookException e) {
                failed();
            }
        });

        shareDialog = new ShareDialog(mainActivity);

        // Follows the game request pattern: the pending share ID is taken and cleared here, then
        // onShareDialogResult posts the native notification.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                int requestID = sharedDialogRequestID;
                sharedDialogRequestID = -1;

                onShareDialogResult(true, requestID);
            }

            private void failed() {
                int requestID = sharedDialogRequestID;
                sharedDialogRequestID = -1;

                onShareDialogResult(false, requestID);
            }

            @Override
            public void onCancel() {
                failed();
            }

            @Override
            public void onError(FacebookException e) {
                failed();
            }
        });
    }

    public static void onDestroy() {
        if (!ENABLED) {
            return;
        }
        Log.i("android.facebookimpl", "onDestroy");
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (!ENABLED) {
            return;
        }
        Log.i("android.facebookimpl", "onSaveInstanceState");
    }

    /**
     * Busy-waits on the calling thread in 20 ms steps while a login is in flight. A login sets the
     * flag and only onPauseCompleted clears it, so onPauseCompleted must be called after the pause
     * or this loop keeps spinning. An interrupt is printed and the loop continues.
     */
    public static void onResumeBeforeSuperOnResume() {
        if (!ENABLED) {
            return;
        }

        Log.i("android.facebookimpl", "onResumeBeforeSuperOnResume");

        while (facebookPauseResumeAtomic.get()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports app activation to the app events logger; it is skipped with no log once the activity
     * has been collected.
     */
    public static void onResume() {
        if (!ENABLED) {
            return;
        }

        Log.i("android.facebookimpl", "onResume");

        Activity activity = getActivity();
        if (activity != null) {
            AppEventsLogger.activateApp(activity);
        }
    }

    /**
     * Clears the flag unconditionally, even when no login is pending, so a waiting
     * onResumeBeforeSuperOnResume can return.
     */
    public static void onPauseCompleted() {
        if (!ENABLED) {
            return;
        }

        facebookPauseResumeAtomic.set(false);
    }

    public static void onPause() {
        if (!ENABLED) {
            return;
        }

        Log.i("android.facebookimpl", "onPause");

        Activity activity = getActivity();
        if (activity != null) {
            AppEventsLogger.deactivateApp(activity);
        }
    }

    /**
     * The activity must forward every result here; the CallbackManager passes it to the login and
     * dialog callbacks registered in onCreate.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!ENABLED) {
            return;
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static Activity getActivity() {
        return mainActivityWeakRef==null?null:mainActivityWeakRef.get();
    }

    /**
     * The cast cannot fail for the activity stored by onCreate, which rejects other types; a
     * collected or unset activity casts to null.
     */
    private static AndroidActivityWithGLThread getActivityWithGLThread() {
        final Activity activity = getActivity();
        return (AndroidActivityWithGLThread)activity;
    }

    private static void runOnUiThread(Runnable r) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            Log.e("android.facebookimpl", "runOnUiThread: activity is null");
        }
    }

    /**
     * If the activity is gone, the runnable is dropped with only an error log, so native code
     * receives no callback for that result.
     */
    private static void runOnGLThread(Runnable r) {
        final AndroidActivityWithGLThread activity = getActivityWithGLThread();
        if (activity != null) {
            activity.runOnGLThread(r);
        } else {
            Log.e("android.facebookimpl", "runOnGLThread: activity is null");
        }
    }

    /**
     * The request is started from the UI thread and executes asynchronously; its callback reports
     * back through runOnGLThread.
     */
    private static void runFacebookRequestInUIThread(final GraphRequest request) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GraphRequest.executeBatchAsync(request);
            }
        });
    }

    /**
     * Reports a session that is already cached at startup, using request ID -1 because no request
     * started it; nothing is reported when there is no current token.
     */
    public static void facebook_onLaunch() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Log.e("android.facebookimpl", "facebook_onLaunch works");

            String userIdString =  accessToken.getUserId();
            long facebookID = Long.parseLong(userIdString);
            String accessTokenString = accessToken.getToken();
            loginCallback(true, -1, facebookID, accessTokenString);
        }
    }

    public static String facebook_applicationID() {
        return applicationID;
    }

    /**
     * True only if every requested permission is in the granted set. For example, an empty array
     * returns true whenever someone is logged in, and any array returns false when there is no
     * current token.
     */
    public static boolean facebook_hasPermissions(String[] requestedPermissions) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken == null) {
            return false;
        }

        Set<String> grantedPermissions = currentAccessToken.getPermissions();

        List<String> newPermission = Arrays.asList(requestedPermissions);

        return grantedPermissions.containsAll(newPermission);
    }

    /**
     * The pause flag is set before the activity is checked, so even when no login starts,
     * onResumeBeforeSuperOnResume waits until onPauseCompleted.
     */
    public static void facebook_login_with_read_permissions(final int requestID, final String[] permissions) {
        facebookPauseResumeAtomic.set(true);

        final Activity activity = getActivity();

        if (activity == null) {
            Log.e("Facebook", "Activity is null!");
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Only one login is tracked at a time; a login started before the previous one
                    // reports replaces the stored ID after this log line.
                    if (facebookLoginRequestID != -1) {
                        Log.e("facebook", "facebookLoginRequestID is not -1");
                    }
                    facebookLoginRequestID = requestID;

                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
                }
            });
        }
    }

    /**
     * Same flow as the read-permission login, but it asks the login manager for publish
     * permissions.
     */
    public static void facebook_login_with_publish_permissions(final int requestID, final String[] permissions) {
        facebookPauseResumeAtomic.set(true);

        final Activity activity = getActivity();

        if (activity == null) {
            Log.e("Facebook", "Activity is null!");
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (facebookLoginRequestID != -1) {
                        Log.e("facebook", "facebookLoginRequestID is not -1");
                    }
                    facebookLoginRequestID = requestID;

                    LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(permissions));
                }
            });
        }
    }

    /**
     * A reauthorization is a new login with the given read permissions, reported through
     * loginCallback like any other login.
     */
    @Deprecated
    public static void facebook_read_reauthorize(final int requestID, final String[] newPermissionsArray) {
        facebook_login_with_read_permissions(requestID, newPermissionsArray);
    }

    @Deprecated
    public static void facebook_publish_reauthorize(final int requestID, final String[] newPermissionsArray) {
        facebook_login_with_publish_permissions(requestID, newPermissionsArray);
    }

    public static void facebook_logout() {
        LoginManager.getInstance().logOut();
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }



    /**
     * Returns false unconditionally; no busy state is kept for the friends query.
     */
    public static boolean facebook_isBusyWithFacebookIDquery() {
        return false;
    }

    /**
     * Checks only that a current token exists, with no check of its expiry or permissions.
     */
    public static boolean facebook_hasUserLogined() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        return currentAccessToken != null;
    }

    /**
     * Builds a friends request for the current token and sends it from the UI thread; the parsed
     * users are copied into an array and passed to native code on the GL thread.
     */
    public static void facebook_getAppUsers(final int requestID, String fql) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback(){
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                // success depends only on the response error. For example, if the third entry
                // lacks a name, the parse stops there and native code gets the first two users
                // with success still true.
                final boolean success = (response.getError() == null);
                List<FacebookUser> facebookusers = new ArrayList<FacebookUser>();

                if (success) {
                    try {
                        for(int i=0; i<jsonArray.length(); ++i) {
                            JSONObject user = jsonArray.getJSONObject(i);
                            long uid = user.getLong("id");
                            String name = user.getString("name");
                            facebookusers.add(new FacebookUser(uid, name));
                        }
                    } catch (Exception ex) {
                        // keep the users parsed so far
                    }
                }
                final FacebookUser[] facebookUserArray = facebookusers.toArray(new FacebookUser[0]);
                runOnGLThread(new Runnable(){
                    @Override
                    public void run() {
                        getAppUserCallback(success, requestID, facebookUserArray);
                    }
                });
            }
        });
        runFacebookRequestInUIThread(request);
    }

    ///////////////// GAME REQUEST //////////////////////

    private static GameRequestDialog gameRequestDialog;

    /**
     * Posts the native notification to the GL thread, because the dialog callback that calls this
     * may run on another thread.
     */
    private static void onGameRequestResult(final boolean success, final int requestID, final String gameResponseID) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                gameRequestResultCallback(success, requestID, gameResponseID);
            }
        });
    }

    /**
     * message and to are always read; objectID is read only for type send or ask_for. Any other
     * type, null included, builds a request with no action type or object ID.
     */
    private static void facebook_gameRequest(final int requestID, final BundleCreator parameters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameRequestID != -1) {
                    Log.e("facebook", "gameRequestID is not -1");
                }
                gameRequestID = requestID;

                String message = parameters.getString("message");
                String to = parameters.getString("to");

                GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder()
                        .setMessage(message)
                        .setTo(to);

                String type = parameters.getString("type");
                if ("send".equals(type)) {
                    String objectID = parameters.getString("objectID");
                    contentBuilder.setActionType(GameRequestContent.ActionType.SEND);
                    contentBuilder.setObjectId(objectID);
                } else if("ask_for".equals(type)) {
                    String objectID = parameters.getString("objectID");
                    contentBuilder.setActionType(GameRequestContent.ActionType.ASKFOR);
                    contentBuilder.setObjectId(objectID);
                }

                GameRequestContent content = contentBuilder.build();
                gameRequestDialog.show(content);
            }
        });
    }

    /////////////// SHARE DIALOG ///////////////////

    private static ShareDialog shareDialog;

    /**
     * Only posts the native call; the share callback has already taken and cleared
     * sharedDialogRequestID.
     */
    public static void onShareDialogResult(final boolean success, final int requestID) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                shareDialogCallback(success, requestID);
            }
        });
    }

    //Function to handle ShareContent creation
    private static ShareContent createShareContent (BundleCreator parameters) {
        // Only type link builds content; any other type returns null, which both dialog callers
        // treat as nothing to show.
        ShareContent content = null;
        String type = parameters.getString("type");
        if ("link".equals(type)) {
            String url = parameters.getString("contentURL");
            String title = parameters.getString("contentTitle");
            String imageURL = parameters.getString("imageURL");
            String description = parameters.getString("contentDescription");
            content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setContentTitle(title)
                    .setImageUrl(Uri.parse(imageURL))
                    .setContentDescription(description)
                    .build();
        }

        return content;
    }

    /**
     * Records the ID on the UI thread, then shows the dialog only for content that
     * createShareContent builds and ShareDialog reports it can show.
     */
    private static void facebook_shareDialog(final int requestID, final BundleCreator parameters) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sharedDialogRequestID != -1) {
                    Log.e("facebook", "sharedDialogRequestID is not -1");
                }
                sharedDialogRequestID = requestID;

                ShareContent content = createShareContent(parameters);
                if (content != null) {
                    if (ShareDialog.canShow(content.getClass())) {
                        shareDialog.show(content);
                    }
                }
            }
        });
    }

    /////////////// MESSAGE DIALOG ///////////////////
    private static void facebook_messageDialog(final int requestID, final BundleCreator parameters) {
        // Sends the same link content as the share dialog through the message dialog; no result
        // callback is registered for it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareContent content = createShareContent(parameters);
                if (content != null) {
                    MessageDialog.show(getActivity(), content);
                }
            }
        });
    }

    /////////////// APP INVITE DIALOG ///////////////////
    private static void facebook_appInvite(final int requestID, final BundleCreator parameters) {
        // Reads appLink and previewImage and shows the invite only when the SDK reports that the
        // dialog can be shown; no result reaches native code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String appLinkUrl = parameters.getString("appLink");
                String previewImageUrl = parameters.getString("previewImage");

                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();

                    AppInviteDialog.show(getActivity(), content);
                }
            }
        });
    }

}
