// Stand-in for the old libGDX API: receives keys and touches (screen pixels, y down).
package com.badlogic.gdx;

public interface InputProcessor {
	boolean keyDown(int keycode);
	boolean touchDown(int x, int y, int pointer);
	boolean touchDragged(int x, int y, int pointer);
	boolean touchUp(int x, int y, int pointer);
}
