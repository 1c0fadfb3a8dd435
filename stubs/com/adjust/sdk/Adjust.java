/*
 * Plain stand-in for the Adjust SDK (a tracking service, not rebuilt): logs what it tracks.
 */
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

public class Adjust {
	static final String TAG = "Adjust";

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void trackEvent(String eventToken) {
		Log.d(TAG, "trackEvent " + eventToken);
	}

	public static void trackRevenue(double amountInCents) {
		Log.d(TAG, "trackRevenue " + amountInCents);
	}
}
