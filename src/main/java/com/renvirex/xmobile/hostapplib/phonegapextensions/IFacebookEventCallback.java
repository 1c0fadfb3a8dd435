/*
 * Callback fired on a Facebook session change; PG_Facebook pushes the new state to JavaScript.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

public interface IFacebookEventCallback {
	void OnFacebookSessionStateChanged();
}
