/*
 * Cordova plugin that lets the web page control the native tab bar held by HostAppActivity.
 * execute dispatches on the action name. Show and Hide toggle the bar, and SetSelectedItem marks
 * one item as selected. SetItemText, SetItemUrl and SetItemBadge change one item, chosen by an
 * integer index in argument 0, to the string in argument 1. Each helper logs the call under
 * JSBRIDGE and passes its arguments to HostAppActivity unchanged; this class checks no index
 * range.
 */
package com.renvirex.xmobile.hostapplib.phonegapextensions;

import android.util.Log;

import com.renvirex.xmobile.hostapplib.HostAppActivity;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

public class PG_NativeMenu extends Plugin {

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		if (action.equals("Show")) {
			show();
			result = new PluginResult(Status.OK);
		}
		else if (action.equals("Hide")) {
			hide();
			result = new PluginResult(Status.OK);
		}
		else if (action.equals("SetItemText")) {
			try {
				// getInt throws JSONException when argument 0 is missing or not convertible to an
				// int, and getString throws when argument 1 is missing. Either way the action
				// returns JSON_EXCEPTION without touching the tab bar.
				setItemText(data.getInt(0), data.getString(1));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		}
		else if (action.equals("SetItemUrl")) {
			try {
				setItemUrl(data.getInt(0), data.getString(1));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		}
		else if (action.equals("SetItemBadge")) {
			try {
				// Badge content is the string from argument 1, passed on unparsed.
				setItemBadge(data.getInt(0), data.getString(1));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		}
		else if (action.equals("SetSelectedItem")) {
			try {
				// SetSelectedItem needs only the index; a missing index also yields
				// JSON_EXCEPTION.
				setSelectedItem(data.getInt(0));
				result = new PluginResult(Status.OK);
			} catch (JSONException e) {
				e.printStackTrace();
				result = new PluginResult(Status.JSON_EXCEPTION);
			}
		} else {
			// Matching uses equals, so any other action name, including one that differs only in
			// letter case, returns INVALID_ACTION.
			result = new PluginResult(Status.INVALID_ACTION);
		}
		return result;
	}
	
	private void show() {
		Log.i("JSBRIDGE", "NativeMenu.Show() called");
		HostAppActivity.getInstance().setTabBarVisible(true);
	}
	
	private void hide() {
		Log.i("JSBRIDGE", "NativeMenu.Hide() called");
		HostAppActivity.getInstance().setTabBarVisible(false);
	}
	
	private void setItemText(int index, String text) {
		Log.i("JSBRIDGE", "NativeMenu.SetItemText(" + index + ", \"" + text + "\") called");
		HostAppActivity.getInstance().setTabBarItemText(index, text);
	}

	private void setItemUrl(int index, String url) {
		Log.i("JSBRIDGE", "NativeMenu.SetItemUrl(" + index + ", \"" + url + "\") called");
		HostAppActivity.getInstance().setTabBarItemUrl(index, url);
	}
	
	private void setItemBadge(int index, String text) {
		Log.i("JSBRIDGE", "NativeMenu.SetItemBadge(" + index + ", \"" + text + "\") called");
		HostAppActivity.getInstance().setTabBarItemBadge(index, text);
	}
	
	private void setSelectedItem(int index) {
		Log.i("JSBRIDGE", "NativeMenu.SetSelectedItem(" + index + ") called");
		HostAppActivity.getInstance().setTabBarSelectedItem(index);
	}
}
