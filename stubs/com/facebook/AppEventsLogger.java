/*
 * Plain stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): logs the app's
 * activation.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("Facebook", "activateApp " + applicationId);
	}
}
