// Stand-in for the old libGDX API: an application that hands its events to the current screen.
package com.badlogic.gdx;

public abstract class Game implements ApplicationListener {
	private Screen screen;

	/**
	 * Unlike libGDX, the screen being replaced never gets hide() here.
	 */
	public void setScreen(Screen screen) {
		this.screen = screen;
		screen.show();
	}

	@Override
	public void render() {
		if (screen != null) screen.render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null) screen.resize(width, height);
	}

	@Override
	public void pause() {
		if (screen != null) screen.pause();
	}

	@Override
	public void resume() {
		if (screen != null) screen.resume();
	}

	@Override
	public void dispose() {
		if (screen != null) screen.dispose();
	}
}
