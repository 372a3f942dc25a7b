/*
 * Contract for the credits screen, which also remembers the panel it was opened from and whether a
 * game was running at the time.
 */
package com.dorralia.gellypop;

public interface CreditsInterface {
	public void show(Panel fromPanel, boolean isRunning); 
	public boolean isShowing();
	public void close();
	
	public Panel getFromPanel();
	public boolean getIsRunning();
}
