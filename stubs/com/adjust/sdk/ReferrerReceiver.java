/*
 * Plain stand-in for the Adjust SDK's install referrer receiver (a tracking service, not rebuilt):
 * logs the referrer.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Adjust.TAG, "referrer " + intent.getStringExtra("referrer"));
	}
}
