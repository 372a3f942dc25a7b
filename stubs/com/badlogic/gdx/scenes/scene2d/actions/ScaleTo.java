// Stand-in for the old libGDX API: scales the actor to scaleX, scaleY.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class ScaleTo extends AnimationAction {
	private float scaleX, scaleY, startX, startY;

	/**
	 * Makes a new ScaleTo on each call, whereas libGDX takes one from a pool.
	 */
	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = new ScaleTo();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		startX = target.scaleX;
		startY = target.scaleY;
	}

	@Override
	protected void apply(float t) {
		target.scaleX = startX + (scaleX - startX) * t;
		target.scaleY = startY + (scaleY - startY) * t;
	}
}
