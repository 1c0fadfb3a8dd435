/*
 * Relays each broadcast it receives to Adjust's ReferrerReceiver and to MobileAppTracker's
 * Tracker, each gated on its own AppConfig value being non-empty, so one intent may reach both,
 * one or neither.
 */
package com.renvirex.xmobile.hostapplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.ReferrerReceiver;
import com.mobileapptracker.Tracker;

/**
  Forwards received broadcasts to the configured tracking SDKs.
*/
public class TrackingReceiver extends BroadcastReceiver {

    final static String TAG = "TrackingReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks are independent, and a new receiver object is built for each broadcast
        // rather than kept between calls.
        if (!AppConfig.getInstance().getUseAdjust().equals("")) {
            Log.d(TAG, "track adjust install");
            new ReferrerReceiver().onReceive(context, intent);
        }
        if (!AppConfig.getInstance().getMATAdvId().equals("")) {
            Log.d(TAG, "track MAT install");
            new Tracker().onReceive(context, intent);
        }
    }
}
