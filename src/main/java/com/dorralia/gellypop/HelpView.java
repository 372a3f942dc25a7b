/*
 * Android help screen backed by a WebView from the activity layout. show stores the panel and
 * running flag at once, then on the UI thread hides any ad, reveals the view and loads the bundled
 * help page; close re-shows the ad and hides the view there too.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class HelpView implements HelpInterface 
{
	private Activity activity;
	private WebView view;
	private boolean isShowing = false;
	private Panel fromPanel;
	private boolean isRunning;
	
	public HelpView(Activity _activity)
	{
		activity = _activity;
		
		view = (WebView) activity.findViewById(R.id.help_view);
	}
	
	
	@Override
	public void show(Panel _fromPanel, boolean _isRunning) 
	{
		fromPanel = _fromPanel;
		isRunning = _isRunning;
		
		activity.runOnUiThread(new Runnable() 
		{
		   public void run() 
		   {
			   // isShowing changes only when this runs on the UI thread, so it can still be false
			   // just after show returns.
			   isShowing = true;
			   if(Interfaces.AdController != null) Interfaces.AdController.hide();
			   view.setVisibility(View.VISIBLE);
			   view.loadUrl("file:///android_asset/data/help/index.html");
		   }
		});
	}

	@Override
	public boolean isShowing() 
	{
		return isShowing;
	}

	@Override
	public void close() 
	{
		activity.runOnUiThread(new Runnable() 
		{
		   public void run() 
		   {
			   isShowing = false;
			   
			   if(Interfaces.AdController != null) Interfaces.AdController.show(AdControllerInterface.Location.Keep);
			   view.setVisibility(View.GONE);
		   }
		});
	}

	@Override
	public Panel getFromPanel() 
	{
		return fromPanel;
	}

	@Override
	public boolean getIsRunning() 
	{
		return isRunning;
	}
}
