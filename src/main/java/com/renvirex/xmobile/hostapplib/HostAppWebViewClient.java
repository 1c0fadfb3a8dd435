/*
 * Sends web view navigation through Cordova, except that about:blank returns false so the WebView
 * loads it itself; every requested URL is logged.
 */
package com.renvirex.xmobile.hostapplib;

import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;

public class HostAppWebViewClient extends CordovaWebViewClient {
	public HostAppWebViewClient(DroidGap ctx) {
		super(ctx);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("HostAppWVC",url);
		if (url.equals("about:blank")) {
			return false;
		}
		return super.shouldOverrideUrlLoading(view,url);
	}
}
