/*
 * Confirms an in-app purchase against the backend. verifyPurchase rejects a purchase whose
 * original JSON is null and passes one carrying a signature to verify. verify sends the JSON, the
 * signature and the project, accountId, serverNr and serverLang values from the purchase's extra
 * data to the backend's /payment/confirm endpoint, then reads back a JSON reply. PG_Payment puts
 * those same four keys into the extra data when it starts a purchase.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import android.text.TextUtils;
import android.util.Log;

import com.renvirex.xmobile.hostapplib.AppConfig;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Security {
	private static final String TAG = "Security";

	public static boolean verifyPurchase(Purchase purchase) {
		boolean res = true;
		if (purchase.getOriginalJson() == null) {
			Log.e(TAG, "data is null");
			res = false;
		} else if (!TextUtils.isEmpty(purchase.getSignature())
				&& !verify(purchase)) {
			Log.w(TAG, "signature does not match data.");
			res = false;
		}
		return res;
	}

	public static boolean verify(Purchase purchase) {
		boolean res = false;
		try {
			String server = AppConfig.getInstance().getBackendUri();
			// Every value is URL-encoded as UTF-8 so JSON braces, quotes and signature characters
			// such as '+' or '/' survive the query string. A missing extra-data key makes
			// getString throw, and the matching catch leaves res false.
			String request = server + "/payment/confirm?type=android"
					+ "&data="
					+ URLEncoder.encode(purchase.getOriginalJson(), "UTF-8")
					+ "&signature="
					+ URLEncoder.encode(purchase.getSignature(), "UTF-8")
					+ "&project="
					+ URLEncoder.encode(
							purchase.getExtraData().getString("project"),
							"UTF-8")
					+ "&accountId="
					+ URLEncoder.encode(purchase.getExtraData().getString(
							"accountId"), "UTF-8") + "&serverNr="
					+ URLEncoder.encode(
							purchase.getExtraData().getString("serverNr"),
							"UTF-8") + "&serverLang="
					+ URLEncoder.encode(purchase.getExtraData().getString("serverLang"), "UTF-8");
			JSONObject json = JSONReader.readFromUrl(request);
			Log.d(TAG, "Response: " + json.toString());
			// Only a reply whose success field reads as the string "true" counts as confirmed; any
			// other value, or a missing field that throws, leaves res false.
			res = "true".equals(json.getString("success"));
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return res;
	}
}
