/*
 * Plain stand-in for Google Play's billing service (a host, not rebuilt). It answers unpaid:
 * billing is supported, nothing is owned and no item can be bought. Only sell(), called by a test,
 * makes it sell an item: then it gives a buy intent, the purchase result for the activity, keeps
 * the purchase owned until it is consumed and has the item's price.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private String saleSku;
	private long salePriceMicros;
	private String saleCurrency;
	private String pendingPurchase;
	private final ArrayList<String> owned = new ArrayList<String>();

	public PlayBillingStandIn(Context context) {
		this.context = context;
	}

	/** Called only by a test: the item that can be bought, and its price. */
	public void sell(String sku, long priceMicros, String currency) {
		saleSku = sku;
		salePriceMicros = priceMicros;
		saleCurrency = currency;
	}

	/**
	 * This always answers OK, whatever the API version or type; Play answers BILLING_UNAVAILABLE
	 * for versions it does not support.
	 */
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return OK;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (sku.equals(saleSku)) {
				// Only productId, type and the micro price are given; Play also sends a formatted
				// price, a title and a description.
				details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price_amount_micros\":"
						+ salePriceMicros + ",\"price_currency_code\":\"" + saleCurrency + "\"}");
			}
		}
		Bundle answer = response(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// An item that is already owned can be bought again here; Play would answer
		// ITEM_ALREADY_OWNED.
		if (!sku.equals(saleSku)) {
			return response(ITEM_UNAVAILABLE);
		}
		try {
			pendingPurchase = new JSONObject().put("orderId", UUID.randomUUID().toString())
					.put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload)
					.put("purchaseToken", UUID.randomUUID().toString()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = response(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The result the buy screen hands back to the activity: the purchase is now owned. */
	public Intent purchaseResult() {
		owned.add(pendingPurchase);
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", pendingPurchase)
				.putExtra("INAPP_DATA_SIGNATURE", sign(pendingPurchase));
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		try {
			for (String purchase : owned) {
				skus.add(new JSONObject(purchase).getString("productId"));
				signatures.add(sign(purchase));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Bundle answer = response(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String purchase : owned) {
			if (purchase.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
				owned.remove(purchase);
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static String sign(String data) {
		try {
			// The signature is only a Base64 SHA-256 digest, so it never verifies against a public
			// key the way Play's RSA signature does.
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
