// Stand-in for the old libGDX API: restarts its action whenever it ends; never done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action {
	private Action action;

	public static Forever $(Action action) {
		Forever f = new Forever();
		f.action = action;
		return f;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		action.setTarget(actor);
	}

	@Override
	public void act(float delta) {
		action.act(delta);
		if (action.isDone())
			action.setTarget(target);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
