/*
 * Stand-in for Cordova 2.x's CordovaWebViewClient (outside code, not served): ends the splash
 * image once a page has finished loading.
 */
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	protected final DroidGap ctx;

	public CordovaWebViewClient(DroidGap ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Only ends the splash image, whereas Cordova's client also posts onPageFinished to the
		// plug-ins.
		ctx.removeSplashScreen();
	}
}
