/*
 * Stores the application context when the process starts and holds process-wide static state: app
 * metadata, the payment, notification and social event callbacks, and the billing helper. Other
 * classes reach this state without an Application reference. AppConfig reads assets through
 * getAppContext, and the GCM service reads the name, icon and notification callback. This class
 * assigns only the context; the other fields stay null or 0 until their setters run or other code
 * assigns them.
 */
package com.renvirex.xmobile.hostapplib;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.renvirex.xmobile.hostapplib.XmobilePayment.IabHelper;
import com.renvirex.xmobile.hostapplib.phonegapextensions.IFacebookEventCallback;
import com.renvirex.xmobile.hostapplib.phonegapextensions.INotificationEventCallback;
import com.renvirex.xmobile.hostapplib.phonegapextensions.IPaymentEventReceiver;

public class HostApp extends Application {

	/**
	 * Null until onCreate runs, so getAppContext and getLocale must not be used before then.
	 */
	protected static Context ms_appContext;
	protected static Class<?> ms_appStartupActivity;
	protected static int ms_appIcon;
	protected static String ms_appName;
	
	
	private static IPaymentEventReceiver ms_paymentEventReceiver;	
	private static INotificationEventCallback ms_notificationEventCallback;
	private static IFacebookEventCallback ms_facebookEventCallback;
	private static IabHelper ms_iabHelper;
	
	public static Context getAppContext() {
		return ms_appContext;
	}
	
	public static Class<?> getStartupActivity() {
		return ms_appStartupActivity;
	}
	
	public static int getAppIcon() {
		return ms_appIcon;
	}
	
	public static String getAppName() {
		return ms_appName;
	}
	
	/**
	 * Each setter replaces the previous value. Null clears it, which is why readers such as the
	 * GCM service check for null first.
	 */
	public static void setPaymentEventReceiver(IPaymentEventReceiver eventstub) {
		ms_paymentEventReceiver = eventstub;
	}
	
	public static IPaymentEventReceiver getPaymentEventReceiver() {
		return ms_paymentEventReceiver;
	}

	public static void setNotificationEventCallback(INotificationEventCallback notificationeventcallback) {
		ms_notificationEventCallback = notificationeventcallback;
	}
	
	public static INotificationEventCallback getNotificationEventCallback() {
		return ms_notificationEventCallback;
	}
	
	public static void setFacebookEventCallback(IFacebookEventCallback facebookeventcallback) {
		ms_facebookEventCallback = facebookeventcallback;
	}
	
	public static  IFacebookEventCallback getFacebookEventCallback() {
		return ms_facebookEventCallback;
	}
	
	public static void setIabHelper(IabHelper helper) {
		ms_iabHelper = helper;
	}
	
	public static IabHelper getIabHelper() {
		return ms_iabHelper;
	}
	
	/**
	 * Formats the current configuration locale as language_COUNTRY, for example "en_US" for US
	 * English.
	 */
	public static String getLocale() {
		Configuration config  = ms_appContext.getResources().getConfiguration();
	    return config.locale.toString();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is used because it stays valid for the whole process, unlike an
		// activity context.
		ms_appContext = getApplicationContext();
	}
	
	/**
	 * Returns the model string the device reports, the same for every call.
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
