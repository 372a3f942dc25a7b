// Stand-in for the old libGDX API: runs actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
	private Action[] actions;
	private int index;

	/**
	 * Makes a new Sequence on each call, whereas libGDX takes one from a pool.
	 */
	public static Sequence $(Action... actions) {
		Sequence s = new Sequence();
		s.actions = actions;
		return s;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		for (Action action : actions)
			action.setTarget(actor);
		index = 0;
	}

	@Override
	public void act(float delta) {
		if (index < actions.length) {
			actions[index].act(delta);
			if (actions[index].isDone())
				index++;
		}
		checkDone();
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}
}
