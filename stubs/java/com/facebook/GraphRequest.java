/*
 * Stand-in for the Facebook SDK's Graph requests: the friends list, fetched over HTTP from the
 * Graph base URL in the system property BASE_URL_PROPERTY. Unset, unreachable, or answered with
 * an error, it reports an error. The callback runs on the main looper.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphRequest {
    /**
     * The real SDK sends Graph requests to Facebook's servers. This stub instead takes its base
     * URL from this system property and fails when the property is unset.
     */
    public static final String BASE_URL_PROPERTY = "com.facebook.graph.url";

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Here each request makes its own HTTP call in turn on a new thread, whereas the real SDK
     * sends the whole batch as one request.
     */
    public static void executeBatchAsync(GraphRequest... requests) {
        new Thread(() -> {
            for (GraphRequest request : requests) {
                request.execute();
            }
        }).start();
    }

    private void execute() {
        JSONArray friends = null;
        FacebookException error = null;
        try {
            friends = fetchFriends();
        } catch (FacebookException e) {
            error = e;
        } catch (Exception e) {
            error = new FacebookException(e.toString());
        }
        JSONArray result = friends;
        GraphResponse response = new GraphResponse(error);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, response));
    }

    private JSONArray fetchFriends() throws Exception {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl == null || accessToken == null) {
            throw new FacebookException("No Graph base URL or no access token");
        }
        URL url = new URL(baseUrl + "/me/friends?access_token="
                + URLEncoder.encode(accessToken.getToken(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream body = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            if (json.has("error")) {
                throw new FacebookException(json.getJSONObject("error").optString("message"));
            }
            return json.getJSONArray("data");
        } finally {
            connection.disconnect();
        }
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
