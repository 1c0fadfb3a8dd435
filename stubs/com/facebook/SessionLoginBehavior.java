/*
 * Plain stand-in for the Facebook SDK 3 (a sign-in service, not rebuilt): how a Session logs in.
 */
package com.facebook;

public enum SessionLoginBehavior {
	/**
	 * The SDK's SUPPRESS_SSO is missing here.
	 */
	SSO_ONLY, SSO_WITH_FALLBACK
}
