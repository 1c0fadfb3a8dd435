/*
 * Cordova plugin that lets the web page drive navigation and the offline screen. execute
 * dispatches on the action name. NavigateToLocal loads a page bundled under the app's www assets,
 * ConfigureNoConnectionScreen stores three strings in static fields, and ShowNoConnectionScreen
 * switches to the connection-error activity. Missing arguments make the JSONArray getters throw,
 * which is reported as JSON_EXCEPTION; unknown actions get INVALID_ACTION.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.renvirex.xmobile.hostapplib.HostAppActivity;
import com.renvirex.xmobile.hostapplib.XmobileConnectionErrorActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

public class PG_Browser extends Plugin {
	/**
	 * Header, body and button text for the no-connection screen. They are static, so every
	 * PG_Browser instance shares them, and they stay empty until ConfigureNoConnectionScreen is
	 * called.
	 */
	public static String noConnectionHeader = "";
	public static String noConnectionText = "";
	public static String noConnectionButton = "";
    
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		Log.i("JSBRIDGE", "Browser" + action);
		if (action.equals("NavigateToLocal")) {
			try {
				navigateToLocal(data.getString(0));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		}
		else if (action.equals("ConfigureNoConnectionScreen")) {
			try {
				configureNoConnectionScreen(data.getString(0), data.getString(1), data.getString(2));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		}
		else if (action.equals("ShowNoConnectionScreen")) {
			showNoConnectionScreen();
			result = new PluginResult(Status.OK);
		} else {
			result = new PluginResult(Status.INVALID_ACTION);
		}
		return result;
	}
	
	private void navigateToLocal(String address) {
		Log.i("JSBRIDGE", "Browser.NavigateToLocal(" + address + ") called");
		if (address.startsWith("/"))
			address = address.substring(1);
		HostAppActivity.getInstance().loadUrl("file:///android_asset/www/" + address);
	}
	
	private void configureNoConnectionScreen(String header, String text, String button) {
		Log.i("JSBRIDGE", "Browser.ConfigureNoConnectionScreen(" + header + "," + text + "," + button + ") called");
		noConnectionHeader = header;
		noConnectionText = text;
		noConnectionButton = button;
	}
	
	private void showNoConnectionScreen() {
		Activity activity = (Activity)HostAppActivity.getInstance().getContext();
		Intent intent = new Intent(activity, XmobileConnectionErrorActivity.class);
		// The error activity is started first and the host activity is then finished, leaving the
		// error screen in its place.
		activity.startActivity(intent);
		activity.finish();
	}
}
