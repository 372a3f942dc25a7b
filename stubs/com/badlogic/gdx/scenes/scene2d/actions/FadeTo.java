// Stand-in for the old libGDX API: fades the actor's colour alpha to a value.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeTo extends AnimationAction {
	private float alpha, start;

	public static FadeTo $(float alpha, float duration) {
		FadeTo action = new FadeTo();
		action.alpha = alpha;
		action.duration = duration;
		return action;
	}

	@Override
	protected void begin() {
		start = target.color.a;
	}

	@Override
	protected void apply(float t) {
		target.color.a = start + (alpha - start) * t;
	}
}
