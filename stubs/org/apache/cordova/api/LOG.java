/*
 * Stand-in for Cordova 2.x's LOG (outside code, not served): logs through android.util.Log.
 */
package org.apache.cordova.api;

import android.util.Log;

public class LOG {
	public static void i(String tag, String message) {
		// Always logs, whereas Cordova's LOG checks its log level first.
		Log.i(tag, message);
	}
}
