/*
 * Cordova plugin that performs the handshake between the web page and the native host. On the
 * Initialize action it compares the page's hostapp.js and cordova.js versions with the ones this
 * build expects, and logs any mismatch without refusing. It then collects device identifiers and
 * calls _hostapp_onHostAppReady in JavaScript with two object literals. The first holds app and
 * device settings from AppConfig, HostApp and the package manager; the second holds the identifier
 * list. saltedSha1 hashes the device, serial and Android identifiers before they enter that list.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.content.pm.PackageManager;
import android.util.Log;

import com.renvirex.xmobile.hostapplib.AppConfig;
import com.renvirex.xmobile.hostapplib.HostApp;
import com.renvirex.xmobile.hostapplib.HostAppActivity;
import com.renvirex.xmobile.hostapplib.Identifikation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

public class PG_HostApp extends Plugin {
	/**
	 * Version of the bridge protocol; it is checked against the page's hostapp.js version and also
	 * sent to the page as apiVersion.
	 */
	public final static int ApiVersion = 4;
	public final static String RequiredCordovaJsVersion = "2.4.0";

	private static final String Salt = "SALT_PLACEHOLDER";

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		if (action.equals("Initialize")) {
			// These defaults apply when the page passes fewer than two arguments. If reading
			// throws after the first argument succeeds, the parsed version is kept and the cordova
			// version stays at its default.
			int hostAppJsVersion = 1;
			String cordovaJsVersion = "1.8.1";
			if (data.length() > 1) {
				try {
					hostAppJsVersion = data.getInt(0);
					cordovaJsVersion = data.getString(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Initialize(hostAppJsVersion, cordovaJsVersion);
			result = new PluginResult(Status.OK);
		} else {
			result = new PluginResult(Status.INVALID_ACTION);
		}
		return result;
	}

	/**
	 * Appends Salt to the input, hashes the result with SHA-1 and returns it as 40 lowercase hex
	 * characters.
	 */
	static String saltedSha1(String hashId) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			return hashId;
		}

		byte[] result = digest.digest((hashId + Salt).getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) yields a zero-padded pair.
			// Byte 0x0a gives 0x10a, "10a", then "0a"; byte -1 is 255 after masking and gives
			// "1ff", then "ff".
			sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		return sb.toString();
	}

	private void Initialize(int hostAppJsVersion, String cordovaJsVersion) {
		if (hostAppJsVersion != ApiVersion) {
			Log.e("HostApp", "hostapp.js version " + hostAppJsVersion
					+ " is not compatible. Requiring " + ApiVersion
					+ ". Hoping for the best...");
		}
		// A cordova version equal to the literal string "null" skips the warning, just as a
		// matching version does.
		if (!"null".equals(cordovaJsVersion)
				&& !RequiredCordovaJsVersion.equals(cordovaJsVersion)) {
			Log.e("HostApp", "cordova.js version " + cordovaJsVersion
					+ " is not compatible. Requiring "
					+ RequiredCordovaJsVersion + ". Hoping for the best...");
		}
		// caps collects key:"value" pairs separated by ", ". The MAC is passed as read, the other
		// three identifiers go through saltedSha1, and any identifier that is null is left out.
		String caps = "";
		Identifikation id = new Identifikation(HostAppActivity.getInstance()
				.getContext());
		if (id.getMacAddress() != null)
			caps += "mac:\"" + id.getMacAddress() + "\", ";
		if (id.getDeviceId() != null)
			caps += "android_hdeviceid:\"" + saltedSha1(id.getDeviceId())
					+ "\", ";
		if (id.getSerial() != null)
			caps += "android_hserial:\"" + saltedSha1(id.getSerial()) + "\", ";
		if (id.getAndroidId() != null)
			caps += "android_handroidid:\"" + saltedSha1(id.getAndroidId())
					+ "\", ";
		// Drops the separator after the last pair. With no identifiers, caps stays empty and the
		// second object literal has no members.
		if (caps.endsWith(", "))
			caps = caps.substring(0, caps.length() - 2);

		String callback = "";
		try {
			// Only this string depends on getPackageInfo, whose NameNotFoundException leaves
			// callback empty. The capability list holds "FACEBOOK" only when AppConfig has a
			// Facebook app id that is not empty.
			callback = "_hostapp_onHostAppReady({ backendUri:\""
					+ AppConfig.getInstance().getBackendUri()
					+ "\""
					+ ", project:\""
					+ AppConfig.getInstance().getProject()
					+ "\""
					+ ", appQualifiedName:\""
					+ HostAppActivity.getInstance().getPackageName()
					+ "\""
					+ ", environment:\""
					+ AppConfig.getInstance().getEnvironment()
					+ "\""
					+ ", platform:\"android\""
					+ ", devicename:\""
					+ HostApp.getDeviceModel()
					+ "\""
					+ ", deviceregion:\""
					+ HostApp.getLocale()
					+ "\""
					+ ", apiVersion:"
					+ ApiVersion
					+ ", clientVersion:\""
					+ HostAppActivity
							.getInstance()
							.getPackageManager()
							.getPackageInfo(
									HostAppActivity.getInstance()
											.getPackageName(), 0).versionName
					+ "\""
					+ ", caps:["
					+ (!AppConfig.getInstance().getFacebookAppId().equals("")
							? " \"FACEBOOK\" "
							: "")
					+ "]"
					+ ", startUrl:\""
					+ AppConfig.getInstance().getWebViewStartPage()
					+ "\""
					+ " }, { "
					+ caps
					+ " });";
		} catch (PackageManager.NameNotFoundException e) {
			// This should have worked. We asked for this app's name
			e.printStackTrace();
		}

		Log.i("Callback", callback);
		this.sendJavascript(callback);
	}
}
