/*
 * Runs a fullscreen web view activity that loads a start page from the bundled assets and places
 * the web view above a tab-bar menu. onCreate sets the splash image and loads the page. setupView
 * inflates the menu layout, moves the web view into its holder and registers each menu child with
 * the tab bar. setTabBarVisible shows or hides that menu and reserves or frees space for it at the
 * bottom. It uses the menu reference that setupView stores, so setupView must have run first.
 */
package com.renvirex.mobilizer.ikariam.sencha;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvirex.xmobile.hostapplib.AppConfig;
import com.renvirex.xmobile.hostapplib.HostAppActivity;
import com.renvirex.xmobile.hostapplib.XmobileMenuItem;

public class MobilizerActivity extends HostAppActivity  {

    /**
     * Added to a child's index to give menu frames without an id a unique one; for example, the
     * child at index 2 gets 0x102.
     */
    final int TABBAR_VIEW_ID_BASE = 0x100;

    /**
     * Set in setupView and read later by the task that setTabBarVisible posts.
     */
    private LinearLayout m_tabBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
        // The page name comes from the shared AppConfig and is resolved under the assets www
        // folder.
        loadUrl("file:///android_asset/www/" + AppConfig.getInstance().getWebViewStartPage(),9999999);
        // The force-not-fullscreen flag is cleared first so that the fullscreen flag set next can
        // take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
    protected void setupView(){
    	setContentView(R.layout.main_with_menu);
        
        // A view can have only one parent, so addView below would throw if appView were still
        // attached elsewhere.
        if ( appView.getParent() != null ){
            ((ViewGroup)appView.getParent()).removeView(appView);
        }

        LinearLayout browserHolder = (LinearLayout) findViewById(R.id.browserLayout);
        browserHolder.addView(appView);

        appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT));
         
        getTabBar().setSelectionHighlightResId(R.drawable.back_highlight);
                    
        m_tabBarView = (LinearLayout)findViewById(R.id.menu);
        
        int childCount = m_tabBarView.getChildCount();
        // Each child is cast to FrameLayout, so any other view type in the menu throws
        // ClassCastException.
        for (int i = 0; i < childCount; i++) {
          
            FrameLayout menuItem = (FrameLayout) m_tabBarView.getChildAt(i);
            if(menuItem.getId() == View.NO_ID){
                menuItem.setId(i+TABBAR_VIEW_ID_BASE);
            }
            // Items share the same placeholder url, text and icons; only the view id tells them
            // apart.
            getTabBar().addMenuItem(new XmobileMenuItem("url", "text", 
            		menuItem.getId(), R.drawable.index, R.drawable.index, R.drawable.index));
        }
    }
    
    @Override
    public void setTabBarVisible(boolean i_visible) {
        super.setTabBarVisible(i_visible);
    	getUiHandler().post(new Runnable() {
			
			@Override
			public void run() {
		    	// Reads the current state when the task runs rather than i_visible, so the latest
		    	// setting wins if calls overlap.
		    	if(getTabBarVisible()){
		    		m_tabBarView.setVisibility(View.VISIBLE);
		        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.browserLayout).getLayoutParams();
		        	// The margin equals the menu's measured height, so the page doesn't sit under
		        	// it; the height is 0 before layout has run.
		        	params.bottomMargin = m_tabBarView.getHeight();
		        	findViewById(R.id.browserLayout).setLayoutParams(params);
		    	} else {
		    		// INVISIBLE still occupies layout space, so the margin is reset to let the
		    		// page reach the bottom edge.
		    		m_tabBarView.setVisibility(View.INVISIBLE);
		        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.browserLayout).getLayoutParams();
		        	params.bottomMargin = 0;
		        	findViewById(R.id.browserLayout).setLayoutParams(params);
		    	}
				
			}
		});
    }
}
