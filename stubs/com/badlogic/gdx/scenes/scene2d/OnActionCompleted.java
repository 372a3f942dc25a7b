// Stand-in for the old libGDX API: told once when an action finishes.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	void completed(Action action);
}
