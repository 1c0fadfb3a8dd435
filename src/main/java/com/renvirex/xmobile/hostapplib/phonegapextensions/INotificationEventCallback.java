/*
 * Callback for a received push message or a new registration id with its issuing service;
 * PG_PushNotifications forwards both to JavaScript.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

public interface INotificationEventCallback {
	void OnNotificationReceived(String message);
	void OnNotificationIdChanged(String id, String service);
}
