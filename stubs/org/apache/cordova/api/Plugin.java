/*
 * Stand-in for Cordova 2.x's Plugin (outside code, not served): a native service the page calls
 * through CordovaWebView's bridge.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public abstract class Plugin {
	public CordovaWebView webView;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void sendJavascript(String statement) {
		webView.sendJavascript(statement);
	}
}
