/*
 * Cordova plugin that registers the device for Google Cloud Messaging and forwards push events to
 * the web page. The constructor registers this instance with HostApp as the notification callback.
 * The Initialize action then either asks GCM for a registration id or, when one is already stored,
 * reports it at once. Registration ids and received messages both reach JavaScript as quoted
 * string literals through _hostapp_onPushNotificationIdChanged and
 * _hostapp_onPushNotificationReceived.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.renvirex.xmobile.hostapplib.AppConfig;
import com.renvirex.xmobile.hostapplib.HostApp;
import com.renvirex.xmobile.hostapplib.HostAppActivity;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.api.LOG;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class PG_PushNotifications extends Plugin implements INotificationEventCallback {

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		LOG.i("JSBRIDGE", "PG_PushNotifications: Action " + action + " executed (after death sentence)");

		if (action.equals("Initialize")) {
			Initialize();
		}
		return new PluginResult(Status.OK);
	}
	
	public PG_PushNotifications() {
		HostApp.setNotificationEventCallback(this);
	}

	void Initialize() {
		Log.i("JSBRIDGE", "PushNotifications.Initialize() called");
		// GCM registration is only attempted on Froyo (API 8) or newer; on older devices
		// Initialize only logs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			Activity activity = (Activity)HostAppActivity.getInstance().getContext();
			GCMRegistrar.checkDevice(activity);
			GCMRegistrar.checkManifest(activity);

			// With no stored id, register only starts registration with the sender id from
			// AppConfig. Otherwise the stored id is reported at once with service "gcm".
			String registrationId = GCMRegistrar.getRegistrationId(activity);
			if (registrationId.equals("")) {
				GCMRegistrar.register(activity, AppConfig.getInstance().getGcmUser());
			} else {
				OnNotificationIdChanged(registrationId, "gcm");
			}
		}
	}

	@Override
	public void OnNotificationIdChanged(String token, String service) {
		// JSONObject.quote escapes the token into a string literal. A null token is left null and
		// concatenates as the bare JavaScript null, e.g.
		// _hostapp_onPushNotificationIdChanged(null, "gcm");
		if (token != null)
			token = JSONObject.quote(token);
		// A null service instead becomes the quoted text "null" through String.valueOf.
		String serviceLiteral = JSONObject.quote(String.valueOf(service));
		Log.i("JSBRIDGE", "Calling _hostapp_onPushNotificationIdChanged(" + token + ", " + serviceLiteral + ");");
		this.sendJavascript("_hostapp_onPushNotificationIdChanged(" + token + ", "
				+ serviceLiteral + ");");
	}

	@Override
	public void OnNotificationReceived(String text) {
		// Quoting escapes quotes and backslashes, so a message such as Say "hi" arrives as the
		// literal "Say \"hi\"" rather than breaking the script.
		String textLiteral = JSONObject.quote(String.valueOf(text));
		Log.i("JSBRIDGE", "Calling _hostapp_onPushNotificationReceived(" + textLiteral + ");");
		this.sendJavascript("_hostapp_onPushNotificationReceived(" + textLiteral + ");");
	}
}
