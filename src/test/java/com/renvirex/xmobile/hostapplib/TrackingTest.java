package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	@Before
	public void setUp() throws Exception {
		AppHost.install();
	}

	@Test
	public void lifeCycleReachesEachSdkWithItsKeys() throws Exception {
		ActivityController<MobilizerActivity> controller = AppHost.launch();
		AppHost.awaitLog("Chartboost", "onCreate cb-app-0001 cb-signature-0001");
		AppHost.awaitLog("Chartboost", "startSession");
		AppHost.awaitLog("Flurry", "onStartSession FLURRY-KEY-0001");
		AppHost.awaitLog("Adjust", "trackEvent open01");
		AppHost.awaitLog("Adjust", "onResume");
		AppHost.awaitLog("MobileAppTracker", "init 1001 mat-conversion-key-0001");
		AppHost.awaitLog("MobileAppTracker", "measureSession");
		AppHost.awaitLog("Tapjoy", "requestTapjoyConnect tapjoy-app-0001 tapjoy-secret-0001");

		// With no ad showing, the back press must end up finishing the activity.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// The teardown runs in device order, and each SDK's end call must then appear in the log.
		controller.pause().stop().destroy();
		AppHost.awaitLog("Adjust", "onPause");
		AppHost.awaitLog("Tapjoy", "appPause");
		AppHost.awaitLog("Flurry", "onEndSession");
		AppHost.awaitLog("Chartboost", "onStop");
		AppHost.awaitLog("Chartboost", "onDestroy");
	}

	@Test
	public void installReferrerReachesAdjustAndMobileAppTracker() throws Exception {
		// Only the action is set, so any receiver declared for INSTALL_REFERRER gets this
		// broadcast. The app's tracking receiver must log the broadcast and hand the referrer on
		// to both SDKs.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
		AppHost.awaitLog("TrackingReceiver", "track adjust install");
		AppHost.awaitLog("Adjust", "referrer utm_source=test");
		AppHost.awaitLog("MobileAppTracker", "referrer utm_source=test");
	}
}
