/*
 * Android implementation of the app-control services, bound to one Activity. Requests from the
 * options menu go through request to whichever listener was set last. The three public menu flags
 * are only stored here; the activity reads them each time it prepares its options menu. Files live
 * in the app's private storage and are opened through the activity.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class AppController implements AppControlInterface {
	private Activity activity;
	private RequestListener listener;
	
	/**
	 * All three flags start true, so the menu and both items show until setOptionsMenu says
	 * otherwise.
	 */
	public boolean menuIsVisible;
	public boolean menuSettingsIsVisible;
	public boolean menuHelpIsVisible;
	
	public AppController(Activity _activity) {
		activity = _activity;
		menuIsVisible = true;
		menuSettingsIsVisible = true;
		menuHelpIsVisible = true;
	}
	
	public void endApplication() {
		// finish must run on the UI thread; the game thread only posts it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	public float dipToPixels(float dip) {
		 DisplayMetrics dm = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // Density is the scale factor of the display; at 1.5, 48 dip gives 72 px.
		 return dip * dm.density;
	}

	@Override
	public void request(int request) {
		// With no listener set, the request is dropped without error.
		if (listener != null) {
			listener.onRequest(request);
		}
	}
	
	public void setRequestListener(RequestListener _listener) {
		listener = _listener;
	}

	@Override
	public void setOptionsMenu(boolean isVisible, boolean settings, boolean help) {
		menuIsVisible = isVisible;
		menuSettingsIsVisible = settings;
		menuHelpIsVisible = help;
	}

	@Override
	public boolean writeToFile(String data, String filename) {
		boolean result = false;
		
		try {
			// MODE_PRIVATE replaces any earlier file of that name rather than appending.
			FileOutputStream fos = activity.openFileOutput(filename, Activity.MODE_PRIVATE); 
			BufferedWriter bos = new BufferedWriter(new OutputStreamWriter(fos));
			
			bos.write(data);
			bos.flush();
			bos.close();
			result = true;
		} 
	    catch (Exception e) {
	    	e.printStackTrace();
	    } 
		
		return result;
	}

	@Override
	public FileInputStream readFromFile(String filename) {
		FileInputStream fis = null;
		
		try {
			// The caller owns the returned stream and must close it.
			fis = activity.openFileInput(filename); 
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Null when the file does not exist, for example before the first write.
		return fis;
	}
}
