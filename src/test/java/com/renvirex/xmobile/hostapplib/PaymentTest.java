/*
 * Runs whole purchases end to end. billing answers the app's billing calls, and backend receives
 * the app's verification request at the configured backend URI. Each test chooses what is for sale
 * and whether the backend confirms. It then launches and buys through the Payment plug-in, ends
 * the buy screen with a result code, and waits for the page's success or failure statement before
 * checking what the backend received and what is still owned.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.BackendStandIn;

import com.android.vending.billing.PlayBillingStandIn;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;

import org.apache.cordova.api.PluginResult.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * The arguments are SKU, account, server number and language. The first test confirms this by
	 * finding accountId=acc42&serverNr=7&serverLang=en in the backend query.
	 */
	private static final String PURCHASE = "[\"gold_100\", \"acc42\", \"7\", \"en\"]";
	private PlayBillingStandIn billing;
	private BackendStandIn backend;

	@Before
	public void setUp() throws Exception {
		AppHost.install();
		billing = new PlayBillingStandIn(RuntimeEnvironment.getApplication());
		// The backend is built on the URI the app's config returns, so the app's requests reach
		// it. tearDown stops it so no backend outlives its test.
		backend = new BackendStandIn(AppConfig.getInstance().getBackendUri());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private MobilizerActivity launchAndBuy() throws Exception {
		AppHost.registerBilling(billing);
		MobilizerActivity activity = AppHost.launch().get();
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "Payment", "Initialize", "[]"));
		assertEquals(Status.OK.ordinal(), AppHost.exec(activity, "Payment", "StartPayment", PURCHASE));
		return activity;
	}

	/** Google Play's buy screen hands its result back to the activity. */
	private void finishBuyScreen(MobilizerActivity activity, int resultCode) {
		// The request code is the one the app passed to startIntentSenderForResult, so it matches
		// the pending flow. Results other than OK carry no data.
		ShadowActivity.IntentSenderRequest buyScreen = shadowOf(activity).getLastIntentSenderRequest();
		activity.onActivityResult(buyScreen.requestCode, resultCode,
				resultCode == Activity.RESULT_OK ? billing.purchaseResult() : null);
	}

	private int ownedPurchases() {
		// Counts owned items through the same call and arguments the app uses, reading only the
		// first page.
		return billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	@Test
	public void paidPurchaseIsConfirmedConsumedAndTracked() throws Exception {
		billing.sell("gold_100", 1990000, "EUR");
		backend.setConfirming(true);
		MobilizerActivity activity = launchAndBuy();
		finishBuyScreen(activity, Activity.RESULT_OK);

		AppHost.awaitJavascript(activity, "_hostapp_onPaymentFinished();");
		String query = backend.getLastQuery();
		assertTrue(query, query.startsWith("type=android&data={"));
		assertTrue(query, query.contains("\"productId\":\"gold_100\"") && query.contains("&signature="));
		assertTrue(query, query.endsWith("&project=mobilizer&accountId=acc42&serverNr=7&serverLang=en"));
		AppHost.awaitLog("Adjust", "trackRevenue 199.0");
		// Zero owned items afterwards shows that the purchase was consumed after the backend
		// confirmed it.
		assertEquals(0, ownedPurchases());
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		// sell is never called and the buy screen never finishes, so the failure has to be
		// reported without any activity result.
		MobilizerActivity activity = launchAndBuy();
		AppHost.awaitJavascript(activity, "_hostapp_onPaymentFailed();");
	}

	@Test
	public void canceledPurchaseFails() throws Exception {
		billing.sell("gold_100", 1990000, "EUR");
		MobilizerActivity activity = launchAndBuy();
		finishBuyScreen(activity, Activity.RESULT_CANCELED);
		AppHost.awaitJavascript(activity, "_hostapp_onPaymentFailed();");
	}

	@Test
	public void purchaseTheBackendRefusesFailsAndIsNotConsumed() throws Exception {
		// setConfirming(true) is left out, so the backend refuses the purchase. The purchase then
		// has to stay owned, because it was never consumed.
		billing.sell("gold_100", 1990000, "EUR");
		MobilizerActivity activity = launchAndBuy();
		finishBuyScreen(activity, Activity.RESULT_OK);
		AppHost.awaitJavascript(activity, "_hostapp_onPaymentFailed();");
		assertTrue(backend.getLastQuery().contains("accountId=acc42"));
		assertEquals(1, ownedPurchases());
	}

	@Test
	public void withoutBillingServicePurchaseFails() throws Exception {
		// registerBilling is never called, so no service resolves the billing bind intent and
		// setup cannot succeed.
		MobilizerActivity activity = AppHost.launch().get();
		AppHost.exec(activity, "Payment", "StartPayment", PURCHASE);
		AppHost.awaitJavascript(activity, "_hostapp_onPaymentFailed();");
	}

	@Test
	public void unconsumedPurchaseIsVerifiedAndConsumedAtStart() throws Exception {
		billing.sell("gold_100", 1990000, "EUR");
		// Buys before launch, with the same payload fields that StartPayment sends. A purchase is
		// then already owned when the app starts, and the app must verify and consume it without
		// any page call.
		billing.getBuyIntent(3, "", "gold_100", "inapp", "{\"project\":\"mobilizer\",\"accountId\":\"acc42\","
				+ "\"serverNr\":\"7\",\"serverLang\":\"en\"}");
		billing.purchaseResult();
		backend.setConfirming(true);
		AppHost.registerBilling(billing);
		AppHost.launch();
		AppHost.awaitLog("Adjust", "trackRevenue 199.0");
		assertEquals(0, ownedPurchases());
	}

	@Test
	public void startPaymentWithTooFewArgumentsAnswersJsonException() throws Exception {
		MobilizerActivity activity = AppHost.launch().get();
		// A single argument is too few for StartPayment, which answers with JSON_EXCEPTION.
		assertEquals(Status.JSON_EXCEPTION.ordinal(), AppHost.exec(activity, "Payment", "StartPayment", "[\"gold_100\"]"));
	}
}
