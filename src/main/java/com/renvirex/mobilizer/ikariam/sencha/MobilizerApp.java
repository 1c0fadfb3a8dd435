/*
 * Fills the base host app's name and icon fields after its own onCreate has run.
 */
package com.renvirex.mobilizer.ikariam.sencha;

import com.renvirex.xmobile.hostapplib.HostApp;

public class MobilizerApp extends HostApp {
	public void onCreate(){
		super.onCreate();
		
        ms_appName = ms_appContext.getString(R.string.app_name);
        ms_appIcon = R.drawable.icon;
	}
}
