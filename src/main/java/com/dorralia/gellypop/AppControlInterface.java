/*
 * Platform services the game needs from its host: dip conversion, menu visibility, private file
 * input and output, ending the app, and user requests routed to a single listener. The request ids
 * below are the int values passed to request and onRequest.
 */
package com.dorralia.gellypop;

import java.io.FileInputStream;

public interface AppControlInterface {
    public static interface RequestListener {
        public void onRequest(int request);
    }
   
	// the following are request ids that go to the onRequest method of a supplied RequestListener
    public static final int REQUEST_SETTINGS = 0;
    public static final int REQUEST_HELP = 1;
    public static final int REQUEST_PAUSE = 2;
    public static final int REQUEST_RESUME = 3;
    
	/**
	 * Converts density-independent pixels to screen pixels for the current display.
	 */
	public float dipToPixels(float dip);
    
	/**
	 * Forwards the id to the listener given to setRequestListener.
	 */
	public void request(int request);
	public void setRequestListener(RequestListener listener);
	
	public void setOptionsMenu(boolean isVisible, boolean settings, boolean help);
	
	/**
	 * Returns true only if the whole string was written.
	 */
	public boolean writeToFile(String data, String filename);
	public FileInputStream readFromFile(String filename);
	
    public void endApplication();
}
