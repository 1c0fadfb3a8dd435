/*
 * Keeps one item's details JSON together with its price fields, which are read as strings.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import org.json.JSONException;
import org.json.JSONObject;

/** An item's details as Google Play lists them. */
public class SkuDetails {
	private final String mJson;
	private final String mPriceAmountMicros;
	private final String mPriceCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mJson = json;
		// The micro-unit amount stays a string as listed. optString gives an empty string when the
		// key is missing.
		mPriceAmountMicros = o.optString("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
	}

	public String getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	public String toString() {
		return "SkuDetails: " + mJson;
	}
}
