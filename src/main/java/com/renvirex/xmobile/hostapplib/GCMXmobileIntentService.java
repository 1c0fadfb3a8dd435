/*
 * Handles GCM library callbacks. A new registration id goes to HostApp's notification callback,
 * tagged "gcm". Each message's "payload" extra is posted as a notification that relaunches the app
 * carrying the same payload, then passed to the callback. The callback is optional; without one,
 * only the notification is shown. Unregistration and errors do nothing.
 */
package com.renvirex.xmobile.hostapplib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMXmobileIntentService extends GCMBaseIntentService  {

	/**
	 * Serves as both notification id and PendingIntent request code. It is static, so it advances
	 * across messages and restarts at 0 in each new process.
	 */
	static int pushIndex = 0;
	
	@Override
	protected void onRegistered(Context context, String regId) {

		if (HostApp.getNotificationEventCallback() !=  null) {

			HostApp.getNotificationEventCallback().OnNotificationIdChanged(regId, "gcm");
		}
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		String message = intent.getStringExtra("payload");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		builder.setContentText(message);
		builder.setTicker(message);
		builder.setContentTitle(HostApp.getAppName());
		builder.setSmallIcon(HostApp.getAppIcon());
		// Content text shows on one line; big-text style shows the full message when expanded.
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		// Tapping the notification also dismisses it.
		builder.setAutoCancel(true);

		// Create intent to start app
		Intent startAppIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launched activity can read the same "payload" extra that was shown.
        startAppIntent.putExtra("payload", message);
		// The notification id as request code gives each notification its own PendingIntent and payload.
		PendingIntent openAppPendingIntent = PendingIntent.getActivity(context, pushIndex, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
		builder.setContentIntent(openAppPendingIntent);
		
		Notification notification = builder.build();
		// Post-increment: the first message uses id 0 and request code 0, and the next uses 1.
		notificationManager.notify(pushIndex++, notification);
		
		// Runs after the notification is posted, so a callback failure cannot stop it from
		// showing.
		if (HostApp.getNotificationEventCallback() !=  null) {
			HostApp.getNotificationEventCallback().OnNotificationReceived(message);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

}
