/*
 * Cordova plugin that bridges the host activity's Facebook login to the web page. Login and Logout
 * are passed straight to HostAppActivity. PollLoginState and every session-change callback both
 * run updateFacebookLoginState, which reads the login flag and access token and calls
 * _hostapp_onFacebookLoginStateChanged in JavaScript. execute only reports that an action was
 * dispatched; the login state reaches the page solely through that JavaScript call.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.util.Log;

import com.renvirex.xmobile.hostapplib.HostApp;
import com.renvirex.xmobile.hostapplib.HostAppActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;

public class PG_Facebook extends Plugin implements IFacebookEventCallback {
	public PG_Facebook() {
		// Registering in the constructor makes this instance the receiver of
		// OnFacebookSessionStateChanged as soon as Cordova creates the plugin.
		HostApp.setFacebookEventCallback(this);
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		if (action.equals("PollLoginState")) {
			pollLoginState();
			result = new PluginResult(Status.OK);
		}
		else if (action.equals("Login")) {
			login();
			result = new PluginResult(Status.OK);
		}
		else if (action.equals("Logout")) {
			logout();
			result = new PluginResult(Status.OK);
		} else {
			result = new PluginResult(Status.INVALID_ACTION);
		}
		return result;
	}
	
	private void pollLoginState() {
		Log.i("JSBRIDGE", "Facebook.PollLoginState() called");
		updateFacebookLoginState();
	}
	
	private void login() {
		Log.i("JSBRIDGE", "Facebook.Login() called");
		HostAppActivity.getInstance().loginFacebook();
	}
	
	private void logout() {
		Log.i("JSBRIDGE", "Facebook.Logout() called");
		HostAppActivity.getInstance().logoutFacebook();
	}
	
	private void updateFacebookLoginState() {
		boolean loggedIn = HostAppActivity.getInstance().isFacebookLoggedIn();
		String accessToken = HostAppActivity.getInstance().getFacebookAccessToken();
		
		String accessTokenForLog = accessToken;
		// Only the first five characters of the token go to the log, e.g. "EAAB12345" is logged as
		// "EAAB1[cut]"; tokens of five characters or fewer are logged whole.
		if (accessTokenForLog.length() > 5)
			accessTokenForLog = accessTokenForLog.substring(0, 5) + "[cut]";
		Log.i("JSBRIDGE", "Calling _hostapp_onFacebookLoginStateChanged({ loggedIn:"
			+ (loggedIn ? "true" : "false") 
			+ ", accessToken:\"" + accessTokenForLog + "\" });");

		// The page receives the full, untruncated token inside a JavaScript object literal.
		this.sendJavascript("_hostapp_onFacebookLoginStateChanged({ loggedIn:"
				+ (loggedIn ? "true" : "false") 
				+ ", accessToken:\"" + accessToken + "\" });");
	}
	
	@Override
	public void OnFacebookSessionStateChanged() {
		updateFacebookLoginState();
	}
}
