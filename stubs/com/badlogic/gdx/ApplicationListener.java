// Stand-in for the old libGDX API: what a backend runs.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();
	void resize(int width, int height);
	void render();
	void pause();
	void resume();
	void dispose();
}
