/*
 * Checks that the Facebook plug-in's Login, Logout and PollLoginState calls report the active
 * Session's state to the page, and that a logged-in session survives a new launch and an activity
 * recreation. Every expected statement is built by state, so each assertion compares the exact
 * text the page receives.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.Session;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@Before
	public void setUp() throws Exception {
		AppHost.install();
	}

	private static String state(boolean loggedIn, String accessToken) {
		return "_hostapp_onFacebookLoginStateChanged({ loggedIn:" + loggedIn + ", accessToken:\"" + accessToken + "\" });";
	}

	/** PollLoginState answers the page even when the state has not changed since the last answer. */
	private static String poll(MobilizerActivity activity) throws Exception {
		// Evaluating "0;" first resets the last statement, so whatever follows can only have come
		// from PollLoginState.
		AppHost.webView(activity).evaluateJavascript("0;", null);
		AppHost.exec(activity, "Facebook", "PollLoginState", "[]");
		return AppHost.lastJavascript(activity);
	}

	@Test
	public void loginAndLogoutAnswerTheLoginState() throws Exception {
		MobilizerActivity activity = AppHost.launch().get();
		assertEquals(state(false, ""), poll(activity));

		AppHost.exec(activity, "Facebook", "Login", "[]");
		String token = Session.getActiveSession().getAccessToken();
		// A non-empty token shows that Login opened a real session. After Logout, the page is told
		// loggedIn false with an empty token.
		assertFalse(token.equals(""));
		assertEquals(state(true, token), AppHost.lastJavascript(activity));
		assertEquals(state(true, token), poll(activity));

		AppHost.exec(activity, "Facebook", "Logout", "[]");
		assertEquals(state(false, ""), AppHost.lastJavascript(activity));

		AppHost.exec(activity, "Facebook", "Login", "[]");
		String newToken = Session.getActiveSession().getAccessToken();
		// Logging in again must produce a different token, so the statement checked next cannot be
		// left over from the first login.
		assertFalse(newToken.equals(token));
		assertEquals(state(true, newToken), AppHost.lastJavascript(activity));
	}

	@Test
	public void sessionIsReopenedOnRelaunchAndRecreation() throws Exception {
		MobilizerActivity first = AppHost.launch().get();
		AppHost.exec(first, "Facebook", "Login", "[]");
		String token = Session.getActiveSession().getAccessToken();

		// A second launch builds a new activity, and polling it must report the session opened by
		// the first activity.
		ActivityController<MobilizerActivity> relaunched = AppHost.launch();
		assertEquals(state(true, token), poll(relaunched.get()));

		relaunched.recreate();
		// idle() runs the work posted while the activity is recreated, before the poll.
		AppHost.idle();
		assertEquals(state(true, token), poll(relaunched.get()));
	}
}
