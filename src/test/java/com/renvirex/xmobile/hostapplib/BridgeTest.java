/*
 * Checks the page-facing plug-ins HostApp, Browser and NativeMenu by calling them through
 * AppHost.exec on a freshly launched MobilizerActivity. Each test then reads back the statement
 * sent to the page, the loaded URL or the resulting views. Every test starts from setUp's install
 * and launch, so no test depends on another's state.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;
import com.renvirex.mobilizer.ikariam.sencha.R;

import org.apache.cordova.api.PluginResult.Status;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private MobilizerActivity activity;
	private ShadowWebView webView;

	@Before
	public void setUp() throws Exception {
		AppHost.install();
		activity = AppHost.launch().get();
		webView = shadowOf(AppHost.webView(activity));
	}

	@Test
	public void initializeAnswersHostAppReady() throws Exception {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id makes android_hdeviceid in the expected statement the same on every
		// run.
		shadowOf(telephony).setDeviceId("356938035643809");

		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "HostApp", "Initialize", "[4, \"2.4.0\"]"));
		// The whole ready statement is compared as exact text, so any change to field order,
		// quoting or spacing fails this test.
		assertEquals("_hostapp_onHostAppReady({ backendUri:\"http://localhost:18931\", project:\"mobilizer\", "
				+ "appQualifiedName:\"com.renvirex.mobilizer.ikariam.sencha\", environment:\"development\", "
				+ "platform:\"android\", devicename:\"robolectric\", deviceregion:\"en_US\", apiVersion:4, "
				+ "clientVersion:\"1.0\", caps:[ \"FACEBOOK\" ], startUrl:\"index.html\" }, "
				+ "{ mac:\"02:00:00:00:00:00\", android_hdeviceid:\"c7d45fa96a64cc967c67e97830f97ce547f10e4f\" });",
				AppHost.lastJavascript(activity));
	}

	@Test
	public void initializeOfOtherVersionsIsLoggedAndStillAnswered() throws Exception {
		// Both arguments differ from the [4, "2.4.0"] used above. The page is still answered, and
		// exactly two "is not compatible" messages must be logged under the HostApp tag.
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "HostApp", "Initialize", "[3, \"2.3.0\"]"));
		assertTrue(AppHost.lastJavascript(activity).startsWith("_hostapp_onHostAppReady({ backendUri:"));
		int incompatible = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostApp")) {
			if (item.msg.contains("is not compatible")) incompatible++;
		}
		assertEquals(2, incompatible);
	}

	@Test
	public void browserNavigatesAndShowsTheNoConnectionScreen() throws Exception {
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "Browser", "NavigateToLocal", "[\"/game/map.html\"]"));
		assertEquals("file:///android_asset/www/game/map.html", webView.getLastLoadedUrl());

		AppHost.exec(activity, "Browser", "ConfigureNoConnectionScreen", "[\"No connection\", \"Check your network\", \"Retry\"]");
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "Browser", "ShowNoConnectionScreen", "[]"));
		// Showing the screen finishes the main activity and starts XmobileConnectionErrorActivity.
		// The texts must therefore reach the new activity through the started intent, which is why
		// that activity is built from it.
		assertTrue(activity.isFinishing());
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(XmobileConnectionErrorActivity.class.getName(), shown.getComponent().getClassName());

		XmobileConnectionErrorActivity error = Robolectric.buildActivity(XmobileConnectionErrorActivity.class, shown).setup().get();
		assertEquals("No connection", ((TextView) error.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Check your network", ((TextView) error.findViewById(R.id.textView2)).getText().toString());
		TextView button = (TextView) error.findViewById(R.id.button1);
		assertEquals("Retry", button.getText().toString());
		button.performClick();
		// Tapping Retry starts MobilizerActivity again.
		assertEquals(MobilizerActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nativeMenuShowsAndHidesTheTabBar() throws Exception {
		View menu = activity.findViewById(R.id.menu);
		View browser = activity.findViewById(R.id.browserLayout);
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "NativeMenu", "Show", "[]"));
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The height must be positive, or the bottom-margin check that follows would pass
		// trivially when both values are 0.
		assertTrue(menu.getHeight() > 0);
		// The browser's bottom margin equals the menu height, so the page sits above the tab bar.
		// Hiding the menu sets the margin back to 0.
		assertEquals(menu.getHeight(), ((RelativeLayout.LayoutParams) browser.getLayoutParams()).bottomMargin);

		AppHost.exec(activity, "NativeMenu", "Hide", "[]");
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(0, ((RelativeLayout.LayoutParams) browser.getLayoutParams()).bottomMargin);
	}

	@Test
	public void nativeMenuItemsShowTextBadgeAndSelection() throws Exception {
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
		View tab1 = menu.getChildAt(1);
		View tab2 = menu.getChildAt(2);
		// Item indices in these calls are the same as child indices in the menu layout, so item 1
		// is menu.getChildAt(1).
		AppHost.exec(activity, "NativeMenu", "SetItemText", "[1, \"Town\"]");
		AppHost.exec(activity, "NativeMenu", "SetItemBadge", "[1, \"3\"]");
		assertEquals("Town", ((TextView) tab1.findViewWithTag("text")).getText().toString());
		TextView badge = (TextView) tab1.findViewWithTag("badge");
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// An empty badge text hides the badge with GONE, not INVISIBLE.
		AppHost.exec(activity, "NativeMenu", "SetItemBadge", "[1, \"\"]");
		assertEquals(View.GONE, badge.getVisibility());

		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "NativeMenu", "SetSelectedItem", "[2]"));
		assertNotNull(tab2.getBackground());
		// Selecting item 2 gives it the back_highlight background and the index image, and takes
		// the background off item 1.
		assertEquals(R.drawable.back_highlight, shadowOf(tab2.getBackground()).getCreatedFromResId());
		assertNull(tab1.getBackground());
		assertEquals(R.drawable.index, shadowOf(((android.widget.ImageView) tab2.findViewWithTag("image")).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingATabSelectsItAndLoadsItsUrl() throws Exception {
		AppHost.exec(activity, "NativeMenu", "SetItemUrl", "[2, \"file:///android_asset/www/town.html\"]");
		ViewGroup tab2 = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(2);
		// The tap goes to the tab's last child. idle() is called afterwards because the resulting
		// load may be posted to the main looper.
		tab2.getChildAt(tab2.getChildCount() - 1).performClick();
		AppHost.idle();
		assertEquals(2, activity.getTabBar().getSelectedItem());
		assertEquals("file:///android_asset/www/town.html", webView.getLastLoadedUrl());
	}

	@Test
	public void reloadLoadsTheCurrentPageAgain() throws Exception {
		AppHost.exec(activity, "Browser", "NavigateToLocal", "[\"game/map.html\"]");
		// the page has followed a link of its own since
		webView.pushEntryToHistory("file:///android_asset/www/game/town.html");
		// The loaded URL comes from the web view's current history entry, not from the URL that
		// NavigateToLocal loaded last.
		activity.reload();
		assertEquals("file:///android_asset/www/game/town.html", webView.getLastLoadedUrl());
	}

	@Test
	public void badCallsAnswerTheirErrorStatus() throws Exception {
		// An unknown action answers INVALID_ACTION. Too few arguments answer JSON_EXCEPTION.
		assertEquals(Status.INVALID_ACTION.ordinal(), AppHost.exec(activity, "Browser", "Fly", "[]"));
		assertEquals(Status.INVALID_ACTION.ordinal(), AppHost.exec(activity, "NativeMenu", "Fly", "[]"));
		assertEquals(Status.JSON_EXCEPTION.ordinal(), AppHost.exec(activity, "Browser", "NavigateToLocal", "[]"));
		assertEquals(Status.JSON_EXCEPTION.ordinal(), AppHost.exec(activity, "NativeMenu", "SetItemText", "[1]"));
	}
}
