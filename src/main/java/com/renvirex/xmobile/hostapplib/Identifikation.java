/*
 * Wraps a Context to read device identifiers: the Android ID setting, the telephony device ID, the
 * build serial and the Wi-Fi MAC address, each fetched fresh on every call.
 */
package com.renvirex.xmobile.hostapplib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Identifikation {

	private Context context;

	public Identifikation(Context context) {
		this.context = context;
	}

	public String getAndroidId() {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public String getSerial() {
		// Returns null on releases before Gingerbread or when the serial is the literal "unknown".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			String serial = Build.SERIAL;
			if (!serial.equals("unknown")) {
				return serial;
			}
		}
		return null;
	}

	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		return wInfo.getMacAddress();
	}
}
