/*
 * Parses Google Play's purchase JSON once and keeps the original string and its signature
 * unchanged, for verification elsewhere.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, as Google Play's purchase data and its signature give it. */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		// Text that is not a JSON object makes this constructor throw JSONException, and no
		// Purchase is built.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// optString returns an empty string for a missing key, so these fields are never null.
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	/** The developer payload, which the app fills with a JSON object. */
	public JSONObject getExtraData() throws JSONException {
		// The payload is parsed again on each call. A payload that is not a JSON object throws
		// JSONException.
		return new JSONObject(mDeveloperPayload);
	}

	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
