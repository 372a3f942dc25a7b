/*
 * libGDX entry point that creates the main scene and makes it the current screen when the
 * application starts.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Game;

public class GellyPop extends Game {
	private MainScene mainScreen;

	@Override
	public void create() {
		mainScreen = new MainScene();
		setScreen(mainScreen);
	}

}
