/*
 * Plain stand-in for the Chartboost ad SDK (an ad service, not rebuilt): logs what it is given and
 * never shows an ad.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost sharedChartboost;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null) {
			sharedChartboost = new Chartboost();
		}
		return sharedChartboost;
	}

	/**
	 * The delegate is ignored, so none of its callbacks ever run.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.d(TAG, "onCreate " + appId + " " + appSignature);
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void startSession() {
		Log.d(TAG, "startSession");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	/** No ad is showing, so the back button is not taken. */
	public boolean onBackPressed() {
		return false;
	}
}
