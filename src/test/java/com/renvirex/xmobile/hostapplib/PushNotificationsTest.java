/*
 * Runs the push notification path from start to end under Robolectric. The page's Initialize call,
 * sent through AppHost.exec, starts a GCM REGISTER request. The test then plays the GCM service:
 * it broadcasts REGISTRATION and RECEIVE intents and runs the started GCMXmobileIntentService by
 * hand. It checks which JavaScript calls reach the page, which notifications are posted and later
 * cleared, and that a later launch reports the stored id without registering again. setUp installs
 * AppHost before each test, so every test starts from a fresh host.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;
import com.renvirex.mobilizer.ikariam.sencha.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.install();
		app = RuntimeEnvironment.getApplication();
	}

	/** The GCM service's part: it broadcasts to the app's receiver, which hands the intent to the app's service. */
	private void gcmBroadcast(Intent intent) throws InterruptedException {
		// The package limits the broadcast to this app, and the package is also added as a
		// category so that a receiver filtering on it matches.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
		// The receiver's startService call must have run before the started-service queue is read
		// on the next line.
		AppHost.idle();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		// Robolectric does not run a started service by itself, so it is built here from the
		// receiver's intent, and startCommand(0, 1) delivers onStartCommand with no flags and
		// start id 1.
		GCMXmobileIntentService service = Robolectric.buildService(GCMXmobileIntentService.class, serviceIntent)
				.create().startCommand(0, 1).get();
		// IntentService handles the intent on its own thread and stops itself when done, so this
		// waits at most 500 × 10 ms = 5 s; on timeout the loop just ends and the later asserts
		// fail.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(10);
		}
	}

	/**
	 * Gives null when Initialize started no service, as on a relaunch that already has a stored
	 * id.
	 */
	private Intent registerRequest(MobilizerActivity activity) throws Exception {
		AppHost.exec(activity, "PushNotifications", "Initialize", "[]");
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void registrationAndMessagesReachThePageAndTheNotificationBar() throws Exception {
		ActivityController<MobilizerActivity> controller = AppHost.launch();
		MobilizerActivity activity = controller.get();
		Intent request = registerRequest(activity);
		// The request must carry GCMRegistrar.register's action, the GCM service's package and the
		// configured sender id.
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals("123456789012", request.getStringExtra("sender"));

		gcmBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-123"));
		AppHost.awaitJavascript(activity, "_hostapp_onPushNotificationIdChanged(\"reg-123\", \"gcm\");");

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The second payload holds quotes, so its JavaScript string must show them escaped, e.g.
		// Town \"Athens\" grew.
		String[] payloads = { "Your army arrived", "Town \"Athens\" grew" };
		for (String payload : payloads) {
			gcmBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload));
			AppHost.awaitJavascript(activity, "_hostapp_onPushNotificationReceived(\""
					+ payload.replace("\"", "\\\"") + "\");");
		}
		// Each message posts its own notification, so both payloads are still there; index 1 is
		// the later one.
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		Notification last = shadowOf(notifications).getAllNotifications().get(1);
		assertEquals("Mobilizer", last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(payloads[1], last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, last.getSmallIcon().getResId());
		assertTrue((last.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Tapping the notification must reopen MobilizerActivity with that message's payload.
		Intent open = shadowOf(last.contentIntent).getSavedIntent();
		assertEquals(MobilizerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(payloads[1], open.getStringExtra("payload"));

		// Bringing the activity back to the front must clear every posted notification.
		controller.pause().resume();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// a new launch reports the stored id at once
		MobilizerActivity relaunched = AppHost.launch().get();
		// No REGISTER request is started because an id is already stored.
		assertNull(registerRequest(relaunched));
		assertEquals("_hostapp_onPushNotificationIdChanged(\"reg-123\", \"gcm\");", AppHost.lastJavascript(relaunched));
	}

	@Test
	public void registrationErrorStoresNoIdAndTellsThePageNothing() throws Exception {
		MobilizerActivity activity = AppHost.launch().get();
		registerRequest(activity);
		gcmBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// An error must call no page function, keep the stored id empty, and leave the next
		// Initialize free to register again.
		assertNull(AppHost.lastJavascript(activity));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals("com.google.android.c2dm.intent.REGISTER", registerRequest(activity).getAction());
	}
}
