package com.renvirex.xmobile.hostapplib;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import backend.BackendStandIn;

import com.android.vending.billing.PlayBillingStandIn;
import com.renvirex.mobilizer.ikariam.sencha.MobilizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device does, with Google Play's billing stand-in and the backend stand-in,
 * and prints what the screen shows. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.install();
		AppHost.registerBilling(new PlayBillingStandIn(RuntimeEnvironment.getApplication()));
		// This binds the host and port of the configured backend URI; if the bind fails, the
		// constructor throws before the try, so there is no server to stop.
		BackendStandIn backend = new BackendStandIn(AppConfig.getInstance().getBackendUri());
		try {
			MobilizerActivity activity = AppHost.launch().get();
			System.out.println("Screen of " + activity.getClass().getName() + ":");
			print(activity.findViewById(android.R.id.content), "  ");
			System.out.println("Loaded URL: " + shadowOf(AppHost.webView(activity)).getLastLoadedUrl());
			System.out.println("Full screen: "
					+ ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
			System.out.println("Splash image shown: " + ShadowDialog.getLatestDialog().isShowing());
			System.out.println("Tab bar visible: " + activity.getTabBarVisible());
			for (int i = 0; i < activity.getTabBar().getSize(); i++) {
				XmobileMenuItem item = activity.getTabBar().getItem(i);
				// The layout id is printed in hex, e.g. 0x7f030001 for an app layout.
				System.out.println("Tab item " + i + ": view 0x" + Integer.toHexString(item.getLayoutId())
						+ ", url \"" + item.getUrl() + "\", text \"" + item.getText() + "\"");
			}
		} finally {
			backend.stop();
		}
	}

	private static void print(View view, String indent) {
		// Ids below 0x7f000000 print as hex, which includes negative ids and framework ids. Ids
		// from that value upward are app resources (package 0x7f) and print by entry name.
		String id = view.getId() == View.NO_ID ? "" : " #" + (view.getId() < 0x7f000000
				? "0x" + Integer.toHexString(view.getId()) : view.getResources().getResourceEntryName(view.getId()));
		// Anything that is neither VISIBLE nor GONE is INVISIBLE, the one remaining value.
		String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		String tag = view.getTag() == null ? "" : " tag=" + view.getTag();
		System.out.println(indent + view.getClass().getSimpleName() + id + tag + visibility);
		// The tree is walked depth first, and each level down adds two spaces of indent.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
