// Stand-in for the old libGDX API: moves the actor to x, y.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class MoveTo extends AnimationAction {
	private float x, y, startX, startY;

	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.x = x;
		action.y = y;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startX = target.x;
		startY = target.y;
	}

	@Override
	protected void apply(float t) {
		target.x = startX + (x - startX) * t;
		target.y = startY + (y - startY) * t;
	}
}
