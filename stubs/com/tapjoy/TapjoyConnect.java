/*
 * Plain stand-in for the Tapjoy SDK (an ad service, not rebuilt): logs the connection and pauses.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// Only logs, whereas the real SDK connects to Tapjoy's servers.
		Log.d(TAG, "requestTapjoyConnect " + appId + " " + secretKey);
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appPause() {
		Log.d(TAG, "appPause");
	}
}
