/*
 * Returns GCMXmobileIntentService's fully qualified name, so the GCM library delivers its events
 * to that service.
 */
package com.renvirex.xmobile.hostapplib;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMXmobileBroadcastReceiver extends GCMBroadcastReceiver {
	
	@Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "com.renvirex.xmobile.hostapplib.GCMXmobileIntentService";
    }
}
