/*
 * Android activity that hosts the libGDX game in a FrameLayout together with the ad banner and
 * other native views. onCreate fills the static Interfaces slots that game code uses for ads,
 * help, dialogs, settings, credits, score service and app control; analytics are bound in onStart.
 * The options menu is shown according to the AppController flags and its items are passed to the
 * game as requests.
 */
package com.dorralia.gellypop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class GellyPopAndroid extends AndroidApplication {
	private static final String GOOGLE_ANALYTICS_ID = "UA-XXXXXXXX-X";
	
	private FrameLayout layout;
	private Tracker tracker;
	private ScoreloopHandler scoreLoop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // To utilize the view with AD and AD view
		layout = (FrameLayout) getLayoutInflater().inflate(R.layout.main, null);
	        
	    // Initialize the libGDX view
		Log.v("GellyPop", "Initializing view...");
	    // The game view goes in at index 0, so views from the layout, such as the ad, draw above
	    // it.
	    View gameView = initializeForView(new GellyPop(), false, new FillResolutionStrategy(), 20);
	    layout.addView(gameView, 0);
	        
	    // Initialize the main view 
	    setContentView(layout);
	        
	    // Initialise the interface
	    Interfaces.AppController = new AppController(this);
	    Interfaces.PlayerEntry = new PlayerEntryDialog(this);
	            
	    //Get the AD view 
	    AdView ad = (AdView) layout.findViewById(R.id.ad);
	    // The AdView comes from the inflated layout, so R.layout.main must contain R.id.ad.
	    Interfaces.AdController = new AdController(this, ad);
	    Interfaces.Help = new HelpView(this);
	    Interfaces.YesNoAlert = new YesNoAlert(this);
	    Interfaces.Settings = new SettingsDialog(this);
	    Interfaces.Credits = new CreditsView(this);
	    
	    scoreLoop = new ScoreloopHandler(this);
	    // The handler is also kept in a field so onActivityResult can close it.
	    Interfaces.Social = scoreLoop;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		
		EasyTracker.getInstance().activityStart(this);
		tracker = EasyTracker.getTracker();
		// A new Analytics wrapper is set each time the activity starts, from the tracker
		// EasyTracker returns.
		Interfaces.Analytics = new Analytics(tracker);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Results for the Scoreloop login request close the handler; other codes go to the default
		// handling.
		case ScoreloopHandler.REQUEST_CODE: // Scoreloop login
			scoreLoop.close();
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.game_menu, menu);
	    return true;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		boolean result = true;
	    switch (item.getItemId()) {
	        case R.id.settings:
	        	// Menu choices become requests to the game's listener rather than being handled
	        	// here.
	        	Interfaces.AppController.request(AppControlInterface.REQUEST_SETTINGS);
	            break;
	     
	        case R.id.help:
	        	Interfaces.AppController.request(AppControlInterface.REQUEST_HELP);
	            break;
	            
	        default:
	        	result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The cast needs Interfaces.AppController to be an AppController, as onCreate sets it.
		AppController appController = (AppController)Interfaces.AppController;
		boolean result;
		
		// Returning false keeps the menu from opening at all while the game has turned it off.
		if (appController.menuIsVisible == false) {
			result = false;
		} else {
			menu.findItem(R.id.settings).setVisible(appController.menuSettingsIsVisible);
			menu.findItem(R.id.help).setVisible(appController.menuHelpIsVisible);
			result = super.onPrepareOptionsMenu(menu);
		}
		
		return result;
	}
}
