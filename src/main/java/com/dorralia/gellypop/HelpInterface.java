/*
 * Shows or closes help and reports the panel and flag given to show.
 */
package com.dorralia.gellypop;

public interface HelpInterface 
{
	void show(Panel _fromPanel, boolean _isRunning);
	void close();
	boolean isShowing();
	
	Panel getFromPanel();
	boolean getIsRunning();
}
