/*
 * Stand-in for Cordova 2.x's DroidGap (outside code, not served): the activity that holds the web
 * view, loads pages into it and shows the splash image. Only the members the app calls.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DroidGap extends Activity {
	protected CordovaWebView appView;
	protected LinearLayout root;
	private Dialog splashDialog;

	public void init(CordovaWebView webView, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient) {
		appView = webView;
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		root = new LinearLayout(this);
		root.addView(appView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}

	public void setIntegerProperty(String name, int value) {
		getIntent().putExtra(name, value);
	}

	public void loadUrl(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Needs init first, whereas Cordova's DroidGap calls init itself when appView is
				// null.
				appView.loadUrl(url);
			}
		});
	}

	/** Shows the splash image until the page has finished loading or the time (ms) runs out. */
	public void loadUrl(String url, int time) {
		int splash = getIntent().getIntExtra("splashscreen", 0);
		if (splash != 0) {
			ImageView image = new ImageView(this);
			image.setImageResource(splash);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			splashDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			splashDialog.setContentView(image);
			splashDialog.setCancelable(false);
			splashDialog.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					removeSplashScreen();
				}
			}, time);
		}
		loadUrl(url);
	}

	public void removeSplashScreen() {
		if (splashDialog != null) {
			splashDialog.dismiss();
			splashDialog = null;
		}
	}

	public Context getContext() {
		return this;
	}
}
