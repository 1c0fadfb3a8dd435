/*
 * Plain stand-in for the MobileAppTracker SDK (a tracking service, not rebuilt): logs what it
 * measures.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
	static final String TAG = "MobileAppTracker";
	private static MobileAppTracker instance;

	public static void init(Context context, String advertiserId, String conversionKey) {
		Log.d(TAG, "init " + advertiserId + " " + conversionKey);
		instance = new MobileAppTracker();
	}

	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
		Log.d(TAG, "setReferralSources");
	}

	/**
	 * Only logs, whereas the real SDK reports the session to its tracking servers.
	 */
	public void measureSession() {
		Log.d(TAG, "measureSession");
	}

	public void measureAction(String event, double revenue, String currency) {
		Log.d(TAG, "measureAction " + event + " " + revenue + " " + currency);
	}
}
