/*
 * Test helpers that set up a Robolectric device for the app and drive it from outside. install,
 * and registerBilling when billing is wanted, must run before launch so the started activity finds
 * them. Page calls go through exec. Their effects are read back through lastJavascript, or waited
 * for with awaitJavascript and awaitLog, which keep idling the main looper so that results posted
 * from worker threads are delivered.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingStandIn;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;
import com.renvirex.mobilizer.ikariam.sencha.R;

import java.lang.reflect.Method;

import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** What the device does around the app in a run or a test: install, Google Play, the page's calls. */
public final class AppHost {
	private AppHost() {
	}

	/** Grants the permissions the manifest asks for, as install does. */
	public static void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Lets the app find the billing stand-in as it finds Google Play's service. */
	public static void registerBilling(PlayBillingStandIn billing) {
		Application app = RuntimeEnvironment.getApplication();
		// Both registrations are needed. The resolve info makes queryIntentServices non-empty, so
		// IabHelper.startSetup goes on to bind. The bind mapping makes bindService deliver billing
		// as the connected IBinder.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.serviceInfo = new ServiceInfo();
		resolveInfo.serviceInfo.packageName = "com.android.vending";
		resolveInfo.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name), billing);
	}

	/** Starts MobilizerActivity from the launcher intent the manifest declares. */
	public static ActivityController<MobilizerActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() drives the activity to resumed and visible. idle() then runs the work the
		// activity posted to the main looper while starting.
		ActivityController<MobilizerActivity> controller = Robolectric.buildActivity(MobilizerActivity.class, launch).setup();
		idle();
		return controller;
	}

	public static CordovaWebView webView(Activity activity) {
		// The web view is taken as the first child of browserLayout.
		return (CordovaWebView) ((ViewGroup) activity.findViewById(R.id.browserLayout)).getChildAt(0);
	}

	/** Calls a plug-in as the page does, through the bridge; answers the result's status. */
	public static int exec(Activity activity, String service, String action, String arguments) throws Exception {
		// Calls the bridge object the web view registered as _cordovaNative. The callback id is
		// the service name plus "1". The returned int is compared with PluginResult.Status
		// ordinals.
		Object bridge = shadowOf(webView(activity)).getJavascriptInterface("_cordovaNative");
		Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
		// setAccessible lets the reflective call go through even when the bridge class is not
		// public.
		exec.setAccessible(true);
		int status = (Integer) exec.invoke(bridge, service, action, service + "1", arguments);
		idle();
		return status;
	}

	/** The last statement the plug-ins ran in the page. */
	public static String lastJavascript(Activity activity) {
		idle();
		return shadowOf(webView(activity)).getLastEvaluatedJavascript();
	}

	/** Runs the main looper until the page got the statement, while work off the UI thread goes on. */
	public static void awaitJavascript(Activity activity, String statement) throws InterruptedException {
		// Waits at most 500 tries of 10 ms, about five seconds. The assertEquals after the loop
		// turns a timeout into a failure that shows the last statement seen.
		for (int i = 0; i < 500 && !statement.equals(lastJavascript(activity)); i++) {
			Thread.sleep(10);
		}
		assertEquals(statement, lastJavascript(activity));
	}

	/** Runs the main looper until the tag logged the message, while work off the UI thread goes on. */
	public static void awaitLog(String tag, String message) throws InterruptedException {
		// Uses the same bound of 500 tries of 10 ms. The main looper is idled before each check,
		// so log lines written by posted callbacks count.
		for (int i = 0; i < 500; i++) {
			idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				if (item.msg.equals(message)) return;
			}
			Thread.sleep(10);
		}
		fail(tag + " did not log " + message);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
