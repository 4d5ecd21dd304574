package com.dalralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.GraphRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class FacebookTest extends GameTest
{
	/** Answers the dialog the bridge started last, as the user would, through MainActivity. */
	private Intent answer(int resultCode, Intent data)
	{
		// Each call takes the oldest intent started for a result and not yet answered, so every
		// bridge call that opens a dialog needs exactly one answer, in order.
		IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(dialog.intent, resultCode, data);
		return dialog.intent;
	}

	private Intent logIn(int requestID, String token, String... permissions)
	{
		AndroidFacebookAPI.facebook_login_with_read_permissions(requestID, permissions);
		// Every answer from this helper logs in user 1234 with the given token.
		return answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "1234").putExtra("access_token", token));
	}

	private static BundleCreator bundle(String... keysAndValues)
	{
		// Arguments are read in key-value pairs, so an odd count runs past the end of the array on
		// its last key.
		BundleCreator parameters = BundleCreator.create();
		for (int i = 0; i < keysAndValues.length; i += 2)
			parameters.putString(keysAndValues[i], keysAndValues[i + 1]);
		return parameters;
	}

	@Test
	public void loginGivesTheEngineTheUserAndItsPermissions() throws Exception
	{
		// The activity pauses while the dialog is up and resumes after the answer, as on a device;
		// the callback reports success, request 7, user 1234 and the token.
		AndroidFacebookAPI.facebook_login_with_read_permissions(7, new String[] { "public_profile", "user_friends" });
		controller.pause();
		Intent dialog = answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "1234").putExtra("access_token", "token-1"));
		controller.resume();
		assertEquals(Arrays.asList("public_profile", "user_friends"), dialog.getStringArrayListExtra("permissions"));
		awaitEngine("loginCallback(true, 7, 1234, token-1)");
		assertTrue(AndroidFacebookAPI.facebook_hasUserLogined());
		assertTrue(AndroidFacebookAPI.facebook_hasPermissions(new String[] { "user_friends" }));
		assertFalse(AndroidFacebookAPI.facebook_hasPermissions(new String[] { "publish_actions" }));
		assertEquals(MainActivity.FACEBOOK_APP_ID, AndroidFacebookAPI.facebook_applicationID());

		// Reauthorizing for publishing marks the dialog with publish=true and adds the permission
		// to those already held.
		AndroidFacebookAPI.facebook_publish_reauthorize(8, new String[] { "publish_actions" });
		assertTrue(answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "1234").putExtra("access_token", "token-2"))
				.getBooleanExtra("publish", false));
		awaitEngine("loginCallback(true, 8, 1234, token-2)");
		assertTrue(AndroidFacebookAPI.facebook_hasPermissions(new String[] { "user_friends", "publish_actions" }));
		// onLaunch reports the current session with request ID -1.
		AndroidFacebookAPI.facebook_onLaunch();
		awaitEngine("loginCallback(true, -1, 1234, token-2)");

		AndroidFacebookAPI.facebook_logout();
		assertFalse(AndroidFacebookAPI.facebook_hasUserLogined());
		// With no user logged in, even an empty permission list counts as not held.
		assertFalse(AndroidFacebookAPI.facebook_hasPermissions(new String[0]));
	}

	@Test
	public void cancelledLoginFails() throws Exception
	{
		AndroidFacebookAPI.facebook_read_reauthorize(9, new String[] { "email" });
		answer(Activity.RESULT_CANCELED, null);
		// A cancelled dialog reports failure with user 0 and a null token.
		awaitEngine("loginCallback(false, 9, 0, null)");
		assertFalse(AndroidFacebookAPI.facebook_hasUserLogined());
	}

	@Test
	public void appUsersComeFromTheGraphOrFailOnAnError() throws Exception
	{
		HttpServer graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		graph.createContext("/me/friends", exchange -> {
			// Only token-1 gets the friends list; any other token gets a 400 with an error body,
			// which the bridge reports as failure with an empty list.
			boolean valid = exchange.getRequestURI().getQuery().equals("access_token=token-1");
			byte[] body = (valid ? "{\"data\":[{\"id\":\"11\",\"name\":\"Ann\"},{\"id\":\"12\",\"name\":\"Bob\"}]}"
					: "{\"error\":{\"message\":\"Invalid token\"}}").getBytes();
			exchange.sendResponseHeaders(valid ? 200 : 400, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		graph.start();
		// Points Graph requests at the local server; the finally block clears it so later tests do
		// not inherit it.
		System.setProperty(GraphRequest.BASE_URL_PROPERTY, "http://127.0.0.1:" + graph.getAddress().getPort());
		try
		{
			logIn(1, "token-1");
			AndroidFacebookAPI.facebook_getAppUsers(3, "");
			awaitEngine("getAppUserCallback(true, 3, [11 Ann, 12 Bob])");
			logIn(2, "token-expired");
			AndroidFacebookAPI.facebook_getAppUsers(4, "");
			awaitEngine("getAppUserCallback(false, 4, [])");
		}
		finally
		{
			graph.stop(0);
			System.clearProperty(GraphRequest.BASE_URL_PROPERTY);
			AndroidFacebookAPI.facebook_logout();
		}
	}

	@Test
	public void gameRequestsAreSentAndAnswered() throws Exception
	{
		// The bridge maps "send" to action_type SEND and "ask_for" to ASKFOR, sets no action_type
		// when no type is given, and maps objectID to object_id; a cancelled request reports an
		// empty request ID.
		call(AndroidFacebookAPI.class, "facebook_gameRequest", 5, bundle("message", "Join me", "to", "42", "type", "send", "objectID", "life"));
		Intent dialog = answer(Activity.RESULT_OK, new Intent().putExtra("request", "request-1"));
		awaitEngine("gameRequestResultCallback(true, 5, request-1)");
		assertEquals(Arrays.asList("Join me", "42", "SEND", "life"), Arrays.asList(dialog.getStringExtra("message"),
				dialog.getStringExtra("to"), dialog.getStringExtra("action_type"), dialog.getStringExtra("object_id")));

		call(AndroidFacebookAPI.class, "facebook_gameRequest", 6, bundle("message", "Help", "type", "ask_for", "objectID", "key"));
		assertEquals("ASKFOR", answer(Activity.RESULT_CANCELED, null).getStringExtra("action_type"));
		awaitEngine("gameRequestResultCallback(false, 6, )");

		call(AndroidFacebookAPI.class, "facebook_gameRequest", 7, bundle("message", "Hi"));
		assertNull(answer(Activity.RESULT_OK, new Intent().putExtra("request", "request-2")).getStringExtra("action_type"));
		awaitEngine("gameRequestResultCallback(true, 7, request-2)");
	}

	@Test
	public void linksAreSharedMessagedAndInvited() throws Exception
	{
		BundleCreator link = bundle("type", "link", "contentURL", "http://game.example/level", "contentTitle", "Level 2",
				"imageURL", "http://game.example/l.png", "contentDescription", "Beat it");
		// The link bundle's keys become the dialog extras link, title, picture and description.
		call(AndroidFacebookAPI.class, "facebook_shareDialog", 10, link);
		Intent dialog = answer(Activity.RESULT_OK, new Intent());
		awaitEngine("shareDialogCallback(true, 10)");
		assertEquals(Arrays.asList("http://game.example/level", "Level 2", "http://game.example/l.png", "Beat it"), Arrays.asList(
				dialog.getStringExtra("link"), dialog.getStringExtra("title"), dialog.getStringExtra("picture"), dialog.getStringExtra("description")));
		call(AndroidFacebookAPI.class, "facebook_shareDialog", 11, link);
		answer(Activity.RESULT_CANCELED, null);
		awaitEngine("shareDialogCallback(false, 11)");

		call(AndroidFacebookAPI.class, "facebook_messageDialog", 12, link);
		// Message and invite dialogs are started without waiting for a result, so they are read
		// with getNextStartedActivity and never answered.
		Intent message = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.MESSAGE", message.getAction());
		assertEquals("Level 2", message.getStringExtra("title"));
		call(AndroidFacebookAPI.class, "facebook_appInvite", 13, bundle("appLink", "http://game.example/app", "previewImage", "http://game.example/p.png"));
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://game.example/app", invite.getStringExtra("app_link_url"));
		assertEquals("http://game.example/p.png", invite.getStringExtra("preview_image_url"));
	}

	@Test
	public void disabledBridgeIgnoresTheLifecycle() throws Exception
	{
		// Startup logs activateApp once; while disabled, neither pause and resume nor a login
		// answer adds a line. The sleep and idle leave time for a stray callback, and finally
		// re-enables the bridge so other tests start enabled.
		assertEquals(Arrays.asList("activateApp MainActivity"), logs("AppEventsLogger"));
		AndroidFacebookAPI.setEnabled(false);
		try
		{
			controller.pause().resume();
			logIn(14, "token-3");
			Thread.sleep(100);
			idle();
			assertEquals(Arrays.asList("activateApp MainActivity"), logs("AppEventsLogger"));
			assertFalse(logs("GameEngine").contains("loginCallback(true, 14, 1234, token-3)"));
		}
		finally
		{
			AndroidFacebookAPI.setEnabled(true);
		}
	}
}
