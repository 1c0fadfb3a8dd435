/*
 * Drives in-app billing over a bound IInAppBillingService. startSetup must report success before
 * any purchase, inventory or consume call, because those calls check mSetupDone and use mService.
 * A purchase starts in launchPurchaseFlow, leaves through the activity's
 * startIntentSenderForResult and returns through handleActivityResult, which the activity must
 * pass its results to; the request code and listener stored in between are the only state linking
 * the two. Inventory, consume and verify calls each run on a new thread and post their listener
 * call to the main looper, where the call is dropped once dispose has run.
 */
package com.renvirex.xmobile.hostapplib.XmobilePayment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Runs Google Play's in-app billing (API version 3) for in-app items. Setup binds to the billing
 * service; the async calls work off the UI thread and call their listeners on it.
 */
public class IabHelper {
	static final String TAG = "IabHelper";

	/**
	 * Codes 0, 1 and 3 come from the billing service, and any other service code is passed through
	 * unchanged. The helper's own codes are negative, so they never equal a service code.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	/**
	 * Sent with every service call, so every call asks for the same billing version.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * startSetup's early failure and launchPurchaseFlow's immediate failures call their listener
	 * on the caller's thread. Every other listener call arrives on the main thread.
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface VerifyPurchaseFinishedListener {
		void onVerifyPurchaseFinished(boolean isValid, Purchase purchase);
	}

	/**
	 * The application context is used for both bindService and unbindService, so the pair always
	 * uses the same context and the helper does not hold an activity.
	 */
	private final Context mContext;
	/**
	 * Worker threads post their results through this handler, which moves each listener call onto
	 * the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	/**
	 * These flags are volatile so that a write made on one thread is visible to calls and posted
	 * runnables on any other thread.
	 */
	private volatile boolean mSetupDone;
	private volatile boolean mDisposed;
	/**
	 * Null until onServiceConnected runs. The service disconnecting or dispose sets it back to
	 * null.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * The request code and listener of the one pending purchase. They are set only after a buy
	 * intent was obtained, and cleared when the result is handled or on dispose.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Reports failure at once, without binding, when no service resolves the bind intent.
	 * Otherwise the result arrives later from onServiceConnected. For example, an
	 * isBillingSupported answer of 3 leaves mSetupDone false and reports "Billing v3 is not
	 * supported."
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, so the listener never fires
				// for a disposed helper.
				if (mDisposed) return;
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Only code 0 marks setup as done. Every later call that goes through
				// checkSetupDone depends on this flag.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response,
						mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
			}
		};
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Setting mDisposed makes the runnables already posted by the async calls drop their listener
	 * calls. mServiceConn is null only when startSetup never reached bindService, and in that case
	 * there is nothing to unbind.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mSetupDone = false;
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * A call made before setup succeeds throws this exception instead of reporting a result
	 * through its listener.
	 */
	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * extraData is sent as the developer payload, which Purchase.getExtraData later parses as
	 * JSON. On failure the listener is called at once with a null purchase. On success it is
	 * called later by handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The request code and listener are stored before the buy screen starts, so a
				// result that comes back is matched to this flow.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item " + sku);
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		listener.onIabPurchaseFinished(result, null);
	}

	/** Takes only the result of the purchase flow's request code; answers whether it took it. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes, or when no flow is pending, so the activity can
		// handle those results itself.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so the same flow is never reported twice
		// and a new flow the listener starts is not wiped out.
		mPurchaseListener = null;
		int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Purchase purchase = null;
		IabResult result;
		// Cancellation is checked first, so it is reported as code 1 whatever the intent data
		// holds.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
			// An OK response missing its data becomes -1002. For example, RESULT_OK with code 0
			// and no INAPP_PURCHASE_DATA gives -1002, while service code 7 is reported as 7.
			result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
					"Problem purchasing item.");
		} else {
			try {
				// The signature extra is stored exactly as read, with no check here.
				purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * The reported code is the first failing step's code: RemoteException gives -1001 and
	 * unparsable JSON gives -1002. Item details are asked for only when querySkuDetails is true
	 * and the purchase query succeeded. The message is always "Inventory refresh".
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				int response;
				try {
					response = queryPurchases(inventory);
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						response = querySkuDetails(inventory, moreSkus);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				} catch (JSONException e) {
					response = IABHELPER_BAD_RESPONSE;
				}
				final IabResult result = new IabResult(response, "Inventory refresh");
				mHandler.post(new Runnable() {
					public void run() {
						// Once dispose has run, the result is dropped silently and the listener is
						// never called.
						if (!mDisposed) listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through the owned items, asking again with the continuation token until the token
	 * comes back empty. The data list and the signature list are paired by index. A failing page
	 * returns its code, but purchases from earlier pages stay in the inventory.
	 */
	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchases.size(); i++) {
				inventory.mPurchases.add(new Purchase(purchases.get(i), signatures.get(i)));
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			logDebug("Owned items: " + purchases.size() + ", continuation token: " + continueToken);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Asks about the owned SKUs plus moreSkus, without duplicates. For example, owned [a] with
	 * moreSkus [a, b] asks for [a, b]. With nothing to ask about, it makes no service call and
	 * returns OK.
	 */
	private int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
		ArrayList<String> skus = new ArrayList<String>();
		for (Purchase purchase : inventory.mPurchases) {
			skus.add(purchase.getSku());
		}
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) skus.add(sku);
			}
		}
		if (skus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
		// A bundle without DETAILS_LIST is a failure even when its code says OK, and in that case
		// -1002 is reported.
		if (detailsList == null) {
			int response = getResponseCode(details);
			return response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response;
		}
		for (String json : detailsList) {
			inventory.mProducts.add(new SkuDetails(json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Consumes by the purchase token. Unlike the other listeners, this one takes the purchase
	 * first and the result second.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, "Consuming " + purchase.getSku());
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed) listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/** Asks the backend, through Security, whether the purchase is genuine. */
	public void verifyPurchaseAsync(final Purchase purchase, final VerifyPurchaseFinishedListener listener) {
		// No checkSetupDone guard here, and Security.verifyPurchase runs on the new thread, so it
		// may block without holding up the UI.
		new Thread(new Runnable() {
			public void run() {
				final boolean isValid = Security.verifyPurchase(purchase);
				mHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed) listener.onVerifyPurchaseFinished(isValid, purchase);
					}
				});
			}
		}).start();
	}

	/**
	 * A missing bundle or a missing RESPONSE_CODE counts as 0. The value is read as a Number, so
	 * both Integer and Long codes work.
	 */
	private static int getResponseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
	}
}
