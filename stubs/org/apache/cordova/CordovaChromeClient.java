/*
 * Stand-in for Cordova 2.x's CordovaChromeClient (outside code, not served). The page reaches the
 * plug-ins through CordovaWebView's JavaScript interface, so this client adds nothing.
 */
package org.apache.cordova;

import android.webkit.WebChromeClient;

public class CordovaChromeClient extends WebChromeClient {
	/**
	 * Ignores ctx, which Cordova's client keeps.
	 */
	public CordovaChromeClient(DroidGap ctx) {
	}
}
