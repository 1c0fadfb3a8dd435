/*
 * Checks what a plain launch leaves on screen: the start page loaded into the web view inside
 * browserLayout, a hidden tab bar, a fullscreen window, a showing dialog, and tab views whose ids
 * match the tab bar's items.
 */
package com.renvirex.xmobile.hostapplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerApp;
import com.renvirex.mobilizer.ikariam.sencha.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		AppHost.install();
	}

	@Test
	public void launchShowsTheStartPageInTheMenuLayout() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MobilizerApp);
		MobilizerActivity activity = AppHost.launch().get();

		LinearLayout browser = (LinearLayout) activity.findViewById(R.id.browserLayout);
		assertEquals(AppHost.webView(activity), browser.getChildAt(0));
		assertEquals("file:///android_asset/www/index.html", shadowOf(AppHost.webView(activity)).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menu);
		assertEquals(menu.getChildCount(), activity.getTabBar().getSize());
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Tab views are numbered from 0x100, so tab i has id 0x100 + i in the layout and the
			// same layout id in the tab bar.
			assertEquals(0x100 + i, menu.getChildAt(i).getId());
			assertEquals(0x100 + i, activity.getTabBar().getItem(i).getLayoutId());
		}
	}
}
