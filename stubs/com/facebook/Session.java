/*
 * Plain stand-in for the Facebook SDK 3's Session (a sign-in service, not rebuilt). Opening a
 * session signs in at once, with the token cached in the app's SharedPreferences or a new one; no
 * Facebook server is asked.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class Session {
	private static final String TAG = "Facebook";
	private static final String SAVED_APP_ID = "com.facebook.Session.applicationId";

	private static Session activeSession;

	private final SharedPreferences tokenCache;
	private final String applicationId;
	private SessionState state;
	private String accessToken = "";
	private StatusCallback callback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	Session(Context context, String applicationId) {
		this.tokenCache = context.getSharedPreferences("com.facebook.Session.tokenCache", Context.MODE_PRIVATE);
		this.applicationId = applicationId;
		accessToken = tokenCache.getString(applicationId, "");
		state = accessToken.equals("") ? SessionState.CREATED : SessionState.CREATED_TOKEN_LOADED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Only the application id is saved; on restore the token comes back from the preference cache,
	 * where the SDK saves the whole session.
	 */
	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(SAVED_APP_ID, session.applicationId);
	}

	/** Null when the bundle holds no saved session. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		String applicationId = bundle.getString(SAVED_APP_ID);
		if (applicationId == null) {
			return null;
		}
		Session session = new Session(context, applicationId);
		session.callback = callback;
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * This opens again even when the session is already open or closed, where the SDK throws
	 * UnsupportedOperationException.
	 */
	public void openForRead(OpenRequest request) {
		if (accessToken.equals("")) {
			accessToken = "token-" + UUID.randomUUID();
			tokenCache.edit().putString(applicationId, accessToken).commit();
		}
		Log.d(TAG, "openForRead " + applicationId + " " + request.loginBehavior);
		callback = request.callback;
		changeState(SessionState.OPENED);
	}

	public void closeAndClearTokenInformation() {
		tokenCache.edit().remove(applicationId).commit();
		accessToken = "";
		changeState(SessionState.CLOSED);
	}

	/** No login screen is ever started, so no result is pending. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void changeState(SessionState newState) {
		state = newState;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	public static class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId);
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private SessionLoginBehavior loginBehavior;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}
	}
}
