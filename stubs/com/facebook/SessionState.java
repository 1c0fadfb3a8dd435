/*
 * Plain stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): the states of a Session.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's OPENING and CLOSED_LOGIN_FAILED are missing here.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
