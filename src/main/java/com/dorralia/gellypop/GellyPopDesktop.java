/*
 * Desktop launcher that sets the desktop player-entry service before opening a 480x854 window
 * running GellyPop.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.backends.jogl.JoglApplication;

public class GellyPopDesktop 
{
	public static void main(String[] argv) {
		Interfaces.PlayerEntry = new PlayerEntryDesktop();
		
		new JoglApplication(new GellyPop(), "GellyPop", 480, 854, false);
	}
}
