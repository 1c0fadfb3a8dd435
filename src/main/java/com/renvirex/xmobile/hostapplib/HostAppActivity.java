/*
 * Hosts a Cordova web app in an abstract activity and ties in-app billing through IabHelper, plus
 * several analytics and ad SDKs, into the activity lifecycle; subclasses supply setupView. A
 * purchase starts in launchPurchaseFlow, returns through onActivityResult to the helper, then
 * reaches mPurchaseFinishedListener, which verifies it, informs the payment receiver and consumes
 * it; the consume and detail-query listeners then record revenue. After billing setup succeeds,
 * owned purchases are pushed through the same verify-and-consume chain. Tab bar edits set a dirty
 * flag and post one redraw to the UI handler, with both sides guarded by a one-permit semaphore.
 * Each SDK is used only when its AppConfig key is non-empty.
 */
package com.renvirex.xmobile.hostapplib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.renvirex.xmobile.hostapplib.XmobilePayment.IabHelper;
import com.renvirex.xmobile.hostapplib.XmobilePayment.IabResult;
import com.renvirex.xmobile.hostapplib.XmobilePayment.Inventory;
import com.renvirex.xmobile.hostapplib.XmobilePayment.Purchase;
import com.renvirex.xmobile.hostapplib.XmobilePayment.SkuDetails;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.DroidGap;

public abstract class HostAppActivity extends DroidGap{
	// Debug tag, for logging
	static final String TAG = "HostAppActivity";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	IabHelper mHelper;

	// the instance of xmobile
	private static HostAppActivity ms_instance;

	// triggered on Android native payment event
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs after the helper has handled the RC_REQUEST activity result; a failed result or a
		// rejected payload ends in OnPaymentFailed, otherwise the purchase is verified again
		// asynchronously before success is reported.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				HostApp.getPaymentEventReceiver().OnPaymentFailed();
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.e(TAG, "Error purchasing. Authenticity verification failed.");
				HostApp.getPaymentEventReceiver().OnPaymentFailed();
				return;
			} else {
				// The receiver gets OnPaymentFinished before consumption starts; the mHelper check
				// is repeated because onDestroy may null it while verification is still pending.
				mHelper.verifyPurchaseAsync(purchase, new IabHelper.VerifyPurchaseFinishedListener() {
					public void onVerifyPurchaseFinished(boolean isValid, Purchase verifiedPurchase) {
						if (!isValid) {
							Log.e(TAG, "Error purchasing. Purchase verification failed.");
							HostApp.getPaymentEventReceiver().OnPaymentFailed();
							return;
						}
						Log.d(TAG, "Purchase successful.");
						HostApp.getPaymentEventReceiver().OnPaymentFinished();
						// if we were disposed of in the meantime, quit.
						if (mHelper == null) return;
						// immediately consume the succesfull product
						mHelper.consumeAsync(verifiedPurchase, mConsumeFinishedListener);
					}
				});
			}
		}
	};

	// Get the instance of xmobile
	public static HostAppActivity getInstance() {
		return ms_instance;
	}

	// triggered when a consumption has finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){

		// Queries details for just the consumed SKU so that mGotPurchasedItemDetails can look up
		// the price of that product.
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			Log.d(TAG,"Consumption finished. Purchase: " + purchase + ", result: "+result);
			ArrayList<String> skuList = new ArrayList<String> ();
			skuList.add(purchase.getSku());
			// query the details of the consumed product
			mHelper.queryInventoryAsync(true, skuList,mGotPurchasedItemDetails);
		}
	};

	// get the details of a consumed item and track its revenue
	IabHelper.QueryInventoryFinishedListener mGotPurchasedItemDetails = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				Log.e(TAG,"Failed to query inventory: " + result);
			} else {
				List<SkuDetails> skuDetails = inventory.getAllProducts();
				for(SkuDetails details : skuDetails){
					// A micros string such as 1990000 becomes 1990000 / 10000 = 199.0, the cent
					// value passed to Adjust; MobileAppTracker then receives 199.0 / 100 = 1.99
					// together with the currency code.
					String priceMicro = details.getPriceAmountMicros();
					// micro units to cents
					double price = Double.parseDouble(priceMicro)/10000;
					Log.d(TAG,"price is "+ price);					
					Adjust.trackRevenue(price);
					if (mobileAppTracker != null) {
						mobileAppTracker.measureAction("purchase",price/100,details.getPriceCurrencyCode());
					}
				}
			}
		}			
	};

	/**
	 * Returns the application context's package name; writeKeyHashToLog passes this value to the
	 * package manager when it looks up signatures.
	 */
	public String getPackageName() {
		return getApplicationContext().getPackageName();
	}
		
	/**
	 * Set by every tab bar edit and cleared by the next refresh; both the write and the read
	 * happen while m_itemRefreshSemaphore is held.
	 */
	private volatile boolean m_tabBarItemsDirty;
	private Handler m_uiHandler;
	private XmobileTabMenu m_tabBar;    
	/**
	 * Has one permit, so invalidate and refresh never overlap; it is not reentrant, so neither
	 * method may call the other while holding it.
	 */
	private Semaphore m_itemRefreshSemaphore;
	/**
	 * Null when no Chartboost app id is configured; every lifecycle hook checks it before use.
	 */
	Chartboost cb;
	/**
	 * Null when no MAT advertiser id is configured; onResume and the revenue tracking skip it in
	 * that case.
	 */
	MobileAppTracker mobileAppTracker;
	
	/**
	 * Holds the last computed logged-in state; only onFacebookSessionStateChange changes it after
	 * onCreate.
	 */
	boolean isFbLoggedIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Store the xmobile instance
		ms_instance = this;

		m_uiHandler = new Handler();
		m_itemRefreshSemaphore = new Semaphore(1);
		// appView exists only after init, which is why DOM storage is enabled on the next line
		// rather than before it.
		init(new CordovaWebView(this),new HostAppWebViewClient(this),new CordovaChromeClient(this));
		appView.getSettings().setDomStorageEnabled(true);
		// m_tabBar is created before setupView runs and is hidden right after it.
		m_tabBar = new XmobileTabMenu();
		setupView();
		setTabBarVisible(false);

		// create the in-app billing helper
		mHelper = new IabHelper(this);
		// Published through HostApp so that launchPurchaseFlow and other callers share this one
		// helper instance.
		HostApp.setIabHelper(mHelper);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup finishes asynchronously, and the owned-items query starts only on success; each
		// owned purchase is then handled by mGotInventoryListener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG ,"Problem setting up in-app billing: " + result);
					return;
				}

				// if we were disposed of in the meantime, quit.
				if (mHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG,"Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		// Notifications are cancelled here at creation and again on every resume.
		clearAllNotifications();

		// chartboost set up
		if (!AppConfig.getInstance().getChartboostAppId().equals("")) {
			cb = Chartboost.sharedChartboost();
			String appId = AppConfig.getInstance().getChartboostAppId();
			String appSignature = AppConfig.getInstance().getChartboostAppSignature();
			cb.onCreate(this, appId, appSignature,null);
		} else {
			// A null value turns off the Chartboost calls in onStart, onStop, onDestroy and
			// onBackPressed.
			cb = null;
		}

		// mat
		if (!AppConfig.getInstance().getMATAdvId().equals("")) {
			MobileAppTracker.init(this, AppConfig.getInstance().getMATAdvId() ,AppConfig.getInstance().getMATConvKey());
			mobileAppTracker = MobileAppTracker.getInstance();
		} else {
			mobileAppTracker = null;
		}

		// onPause uses the Tapjoy instance under the same id check.
		if (!AppConfig.getInstance().getTapjoyAppId().equals("")) {
			TapjoyConnect.requestTapjoyConnect(getContext(), AppConfig.getInstance().getTapjoyAppId(), AppConfig.getInstance().getTapjoySecretKey());
		}
		
		isFbLoggedIn = false;

		// With a Facebook app id set, the session saved by onSaveInstanceState is restored, or a
		// new one is built, and then made active; only when a cached token was loaded
		// (CREATED_TOKEN_LOADED) is it opened right away, using SSO_ONLY instead of the fallback
		// behaviour that loginFacebook uses.
		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {
			Session session = null;
			Session.StatusCallback  statusCallback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					onFacebookSessionStateChange(session, state, exception);
				}
			}; 
			if (savedInstanceState != null) {
				session = Session.restoreSession(getBaseContext(), null, statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session.Builder(getBaseContext())
				.setApplicationId(AppConfig.getInstance().getFacebookAppId())
				.build();
			}

			Session.setActiveSession(session);
			if (Session.getActiveSession().getState() == SessionState.CREATED_TOKEN_LOADED) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_ONLY);
				Session.getActiveSession().openForRead(openRequest);
			}
		}

		// Before Honeycomb, setNavDump is looked up by reflection and enabled only when the
		// manufacturer string contains HTC; any failure, including the method being absent, is
		// logged and ignored.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method f = WebSettings.class.getMethod("setNavDump",boolean.class);
				f.invoke(appView.getSettings(), Build.MANUFACTURER.contains("HTC"));
			} catch (Exception e) {
				Log.e("bla","Unable to invoke setNavClass.");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {
			// Saves the session so that onCreate can restore it when the activity is recreated.
			Session.saveSession(Session.getActiveSession(), outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session started here is ended in onStop under the same key check.
		if (!AppConfig.getInstance().getFlurryKey().equals("")) {
			FlurryAgent.onStartSession(this, AppConfig.getInstance().getFlurryKey());
		}
		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {
			AppEventsLogger.activateApp(this,AppConfig.getInstance().getFacebookAppId());
		}

		if (cb!=null) {
			cb.onStart(this);
			cb.startSession();
		}

		// The Adjust open event is tracked only when Adjust is enabled and an open token is also
		// set.
		if (!AppConfig.getInstance().getUseAdjust().equals("")) {
			if (!AppConfig.getInstance().getAdjustOpenToken().equals("")) {
				Adjust.trackEvent(AppConfig.getInstance().getAdjustOpenToken());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!AppConfig.getInstance().getFlurryKey().equals("")) {
			FlurryAgent.onEndSession(this);
		}

		if (cb!=null) {
			cb.onStop(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adjust onPause here is paired with Adjust onResume under the same condition.
		if (!AppConfig.getInstance().getUseAdjust().equals("")) {
			Adjust.onPause();
		}
		if (!AppConfig.getInstance().getTapjoyAppId().equals("")) {
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppConfig.getInstance().getUseAdjust().equals("")) {
			Adjust.onResume(this);
		}
		// Referral sources are set before each measured session, once per resume.
		if (mobileAppTracker != null) {
			mobileAppTracker.setReferralSources(this);
			mobileAppTracker.measureSession();
		}
		clearAllNotifications();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		Log.d(TAG, "Destroying helper.");
		// Disposes of the helper and then nulls it; the billing listeners check mHelper for null,
		// so callbacks that arrive afterwards return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}

		if (cb!=null) {
			cb.onDestroy(this);
		}
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the back press first; the activity only goes back when there is no
		// Chartboost or Chartboost did not consume the event.
		if ((cb==null) || (!cb.onBackPressed())) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);


		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {
			// Every result, not only Facebook ones, is passed to the active session with the
			// request code cut to its low 16 bits, e.g. 65537 becomes 1; the billing helper below
			// still sees the full code.
			Session.getActiveSession().onActivityResult(this, requestCode % 65536, resultCode, data);
		}

		// Pass on the activity result to the helper for handling
		if (mHelper == null) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by mHelper.");
		}	        
	}

	// clear all notifications
	private void clearAllNotifications() {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification that this app has posted.
		notificationManager.cancelAll();
	}

	// call the payment dialog
	public void launchPurchaseFlow(String productId, String developerPayload) {
		try {
			// An IllegalStateException from the helper is reported as a failed payment instead of
			// propagating; otherwise the outcome arrives later through onActivityResult and
			// mPurchaseFinishedListener.
			HostApp.getIabHelper().launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
		} catch (IllegalStateException e) {
			HostApp.getPaymentEventReceiver().OnPaymentFailed();
		}
	}

	public void reload() {
		Log.d("UI", "Reloading page: " + appView.getUrl());
		// Reloads by loading the web view's current URL again.
		appView.loadUrl(appView.getUrl());		
	}

	public XmobileTabMenu getTabBar() {
		return m_tabBar;
	}

	public Handler getUiHandler() {
		return m_uiHandler;
	}
	
	public void setTabBarVisible(boolean v) {
		m_tabBar.setVisible(v);
	}
	
	public boolean getTabBarVisible() {
		return m_tabBar.isVisible();
	}

	/**
	 * Sets the dirty flag and posts refreshTabBarItems to the UI handler; the permit is released
	 * before the posted runnable can run, so a call on the UI thread does not block the refresh it
	 * schedules.
	 */
	private void invalidateTabBarItems() {
		try {
			m_itemRefreshSemaphore.acquire();
		} catch (InterruptedException e) {
			// If the thread is interrupted while waiting, the edit stays in the model but no
			// redraw is scheduled.
			return;
		}
		try {
			m_tabBarItemsDirty = true;
			m_uiHandler.post(new Runnable() {

				@Override
				public void run() {
					refreshTabBarItems();
				}

			});
		} finally {
			m_itemRefreshSemaphore.release();
		}
	}
	
	/**
	 * Runs on the UI handler's thread; several edits made before it runs collapse into one redraw,
	 * because the first run clears the flag and later runs return early.
	 */
	protected void refreshTabBarItems() {
		try {
			m_itemRefreshSemaphore.acquire();
		} catch (InterruptedException e) {
			return;
		}
		
		try{
		
			if (!m_tabBarItemsDirty) {
				Log.d("UI", "Skipping refreshTabBarItems(). Nothing to do.");
				return;
			}
			m_tabBarItemsDirty = false;
	
			for (int i=0;i<m_tabBar.getSize();i++) {
				XmobileMenuItem item = m_tabBar.getItem(i);
				View itemView = findViewById(item.getLayoutId());
				// Items with no view in the current layout are skipped.
				if (itemView == null) {
					continue;
				}
				
				String badgeText = item.getBadgeText();
				
				// Each item view is expected to hold children tagged badge, text and image.
				TextView badgeView = (TextView) itemView.findViewWithTag("badge");
				TextView textView = (TextView) itemView.findViewWithTag("text");
				ImageView imageView = (ImageView) itemView.findViewWithTag("image");
				
				// Selection takes precedence over the disabled state; a disabled item without a
				// disabled drawable is drawn like a normal one.
				if (m_tabBar.getSelectedItem() == i) {
					itemView.setBackgroundDrawable(getResources().getDrawable(m_tabBar.getSelectionHighlightResId()));
					imageView.setImageDrawable(getResources().getDrawable(item.getImageActiveDrawable()));
					textView.setTextColor(Color.LTGRAY);
				} else if (item.isDisabled() && item.hasDisabledDrawable()){
					itemView.setBackgroundDrawable(null);
					imageView.setImageDrawable(getResources().getDrawable(item.getImageDisabledDrawable()));
					textView.setTextColor(Color.DKGRAY);
				} else {
					itemView.setBackgroundDrawable(null);
					imageView.setImageDrawable(getResources().getDrawable(item.getImageDrawable()));
					textView.setTextColor(Color.LTGRAY);
				}
				
				textView.setText(item.getText());
				// A null or empty badge is hidden with GONE, so it takes up no space.
				if ((badgeText==null)||(badgeText.equals(""))) {
					badgeView.setVisibility(View.GONE);
				} else {
					badgeView.setText(item.getBadgeText());
					badgeView.setVisibility(View.VISIBLE);
				}
			}
		} finally {
			m_itemRefreshSemaphore.release();
		}
	}

	/**
	 * Each setter edits the model item at index id first, then schedules the redraw.
	 */
	public void setTabBarItemText(int id, String text) {
		m_tabBar.getItem(id).setText(text);
		invalidateTabBarItems();
	}

	public void setTabBarItemUrl(int id, String url) {
		m_tabBar.getItem(id).setUrl(url);
		invalidateTabBarItems();
	}

	public void setTabBarItemBadge(int id, String badgeText) {
		m_tabBar.getItem(id).setBadgeText(badgeText);
		invalidateTabBarItems();
	}

	public void setTabBarSelectedItem(int id) {
		m_tabBar.setSelectedItem(id);
		invalidateTabBarItems();
	}

	/**
	 * The clicked view is a child of the item layout, so its parent is passed to the tab bar to
	 * pick the selection; a page is loaded only when getSelectedItem returns 0 or more.
	 */
	public void selectMenuItem(View view) {
		m_tabBar.setSelectedItem((View)view.getParent());
        invalidateTabBarItems();
        
        if (m_tabBar.getSelectedItem()>-1) {
        	loadUrl(m_tabBar.getItem(m_tabBar.getSelectedItem()).getUrl());
        }
	}
	
	/**
	 * Does nothing when the session is already open; a closed session is first replaced by a newly
	 * built one, and the active session is then opened for read with SSO_WITH_FALLBACK, with the
	 * result delivered through onFacebookSessionStateChange.
	 */
	public void loginFacebook() {
		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {
			Session session = Session.getActiveSession();
			if (session.isOpened()) {
				return;
			}
			if (session.isClosed()) {
				Session.setActiveSession(new Session.Builder(getBaseContext())
				.setApplicationId(AppConfig.getInstance().getFacebookAppId())
				.build());
			}
			Session.OpenRequest openRequest = new Session.OpenRequest(HostAppActivity.this);
			openRequest.setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					onFacebookSessionStateChange(session, state, exception);
				}
			});
			openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			Session.getActiveSession().openForRead(openRequest);
		}
	}

	public void logoutFacebook() {
		if (!AppConfig.getInstance().getFacebookAppId().equals("")) {		
			// Closes the active session and clears its stored token information.
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	public String getFacebookAccessToken() {
		// Without a Facebook app id, an empty string is returned and the session is never touched.
		if (AppConfig.getInstance().getFacebookAppId().equals("")) {
			return "";
		}
		return Session.getActiveSession().getAccessToken();
	}
	
	public boolean isFacebookLoggedIn() {
		return isFbLoggedIn;
	}
	
	protected void onFacebookSessionStateChange(Session session,
			SessionState state, Exception exception) {
		// Reads the active session's state rather than the state argument; OPENED and
		// OPENED_TOKEN_UPDATED both count as logged in, so a token refresh fires no callback
		// because the flag stays true.
		boolean isNowLoggedIn = ((Session.getActiveSession().getState() == SessionState.OPENED) ||
								(Session.getActiveSession().getState() == SessionState.OPENED_TOKEN_UPDATED));					
		if (isFbLoggedIn != isNowLoggedIn) {
			isFbLoggedIn = isNowLoggedIn;
			if(HostApp.getFacebookEventCallback() != null) HostApp.getFacebookEventCallback().OnFacebookSessionStateChanged();
		}
	}
	
	// Logs the key hash of each signing certificate of the app.
    private void writeKeyHashToLog() {
    	try {
    		// Each signing certificate is hashed with SHA and logged in Base64; a missing package
    		// or a missing digest algorithm silently ends the loop.
    		PackageInfo packageInfo = getPackageManager().getPackageInfo(  getPackageName(), PackageManager.GET_SIGNATURES);        
    		for (Signature signature : packageInfo.signatures) {
    			MessageDigest msgDigest = MessageDigest.getInstance("SHA");        
    			msgDigest.update(signature.toByteArray());        
    			Log.d("KeyHash: ", Base64.encodeToString(msgDigest.digest(), Base64.DEFAULT));        
    		}				
    	} catch (PackageManager.NameNotFoundException e) {
    	} catch (NoSuchAlgorithmException e) {
    	}
    }
	
	/** The developer payload is not checked; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Handles the query started after setup: each owned purchase that passes the payload check
		// is verified asynchronously, and valid ones are consumed, which leads into the same
		// revenue tracking as a new purchase but without OnPaymentFinished.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG,"Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG,"Query inventory was successful.");	

			List<Purchase> inv = inventory.getAllPurchases();
			for(Purchase ownedPurchase: inv){
				if(!verifyDeveloperPayload(ownedPurchase)){
					Log.e(TAG,"");
					continue;
				}
				mHelper.verifyPurchaseAsync(ownedPurchase, new IabHelper.VerifyPurchaseFinishedListener() {
					public void onVerifyPurchaseFinished(boolean isValid,Purchase purchase) {
						if(isValid){
							Log.d(TAG,"Consuming purchase.");
							mHelper.consumeAsync(purchase, mConsumeFinishedListener);
						}
					} 
				});
			}
		}
	};

	// builds the activity's view
	protected abstract void setupView();
}
