// Stand-in for the old libGDX API: runs an action after a delay.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delay extends Action {
	private Action action;
	private float delay, taken;

	/**
	 * Makes a new Delay on each call, whereas libGDX takes one from a pool.
	 */
	public static Delay $(Action action, float delay) {
		Delay d = new Delay();
		d.action = action;
		d.delay = delay;
		return d;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		action.setTarget(actor);
		taken = 0;
	}

	@Override
	public void act(float delta) {
		if (taken < delay)
			taken += delta;
		else
			action.act(delta);
		checkDone();
	}

	@Override
	public boolean isDone() {
		return taken >= delay && action.isDone();
	}
}
