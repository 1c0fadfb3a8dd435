/*
 * Stand-in for Cordova 2.x's CordovaWebView (outside code, not served): the web view with the
 * JavaScript bridge. The page calls _cordovaNative.exec(service, action, callbackId, arguments);
 * the plug-in that res/xml/config.xml names for the service is created once, kept, and runs the
 * action. Plug-ins answer the page with sendJavascript.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class CordovaWebView extends WebView {
	private static final String TAG = "CordovaWebView";

	private final HashMap<String, String> pluginClasses = new HashMap<String, String>();
	private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	public CordovaWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		readPluginConfig();
		addJavascriptInterface(new Object() {
			@JavascriptInterface
			public int exec(String service, String action, String callbackId, String arguments) {
				// Returns only the status ordinal, whereas Cordova 2.x's bridge returns a string
				// of queued messages for the page.
				return CordovaWebView.this.exec(service, action, callbackId, arguments).getStatus();
			}
		}, "_cordovaNative");
	}

	private void readPluginConfig() {
		int id = getResources().getIdentifier("config", "xml", getContext().getPackageName());
		XmlResourceParser xml = getResources().getXml(id);
		try {
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event == XmlPullParser.START_TAG && xml.getName().equals("plugin")) {
					pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not read res/xml/config.xml: " + e);
		} finally {
			xml.close();
		}
	}

	PluginResult exec(String service, String action, String callbackId, String arguments) {
		Log.d(TAG, "exec " + service + "." + action + " " + arguments);
		Plugin plugin = plugins.get(service);
		if (plugin == null) {
			try {
				plugin = (Plugin) Class.forName(pluginClasses.get(service)).newInstance();
			} catch (Exception e) {
				Log.e(TAG, "No plug-in for " + service + ": " + e);
				return new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
			}
			plugin.webView = this;
			plugins.put(service, plugin);
		}
		try {
			return plugin.execute(action, new JSONArray(arguments), callbackId);
		} catch (JSONException e) {
			return new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
	}

	/** Runs the statement in the page, on the UI thread. */
	public void sendJavascript(final String statement) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs the statement at once, whereas Cordova 2.x queues it and hands it to the
				// page through its message queue.
				evaluateJavascript(statement, null);
			}
		});
	}
}
