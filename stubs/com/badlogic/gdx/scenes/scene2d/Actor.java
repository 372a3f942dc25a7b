// Stand-in for the old libGDX API: a scene element with public geometry fields and actions.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public abstract class Actor {
	public final String name;
	public float x, y, width, height;
	public float scaleX = 1, scaleY = 1;
	public final Color color = new Color(1, 1, 1, 1);
	public boolean touchable = true;
	public Group parent;
	boolean toRemove;
	private final List<Action> actions = new ArrayList<>();

	public Actor(String name) {
		this.name = name;
	}

	public void action(Action action) {
		action.setTarget(this);
		actions.add(action);
	}

	/** The parent drops a marked actor on its next act. */
	public void markToRemove(boolean remove) {
		toRemove = remove;
	}

	/** Runs the actions; finished ones are dropped (an action's listener may add new ones). */
	protected void act(float delta) {
		for (int i = 0; i < actions.size(); i++) {
			Action action = actions.get(i);
			action.act(delta);
			if (action.isDone())
				actions.remove(i--);
		}
	}

	/** The actor at x, y (this actor's coordinates); not used for touches, which each actor checks itself. */
	public Actor hit(float x, float y) {
		return x > 0 && y > 0 && x < width && y < height ? this : null;
	}

	protected abstract void draw(SpriteBatch batch, float parentAlpha);

	/** Touch handlers get the point in this actor's coordinates and return true when they take it. */
	protected abstract boolean touchDown(float x, float y, int pointer);

	protected abstract boolean touchDragged(float x, float y, int pointer);

	protected abstract boolean touchUp(float x, float y, int pointer);
}
