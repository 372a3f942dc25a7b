// Stand-in for the old libGDX API: an actor holding child actors, drawn and touched in the group's coordinates.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
	private final List<Actor> children = new ArrayList<>();

	public Group(String name) {
		super(name);
	}

	public void addActor(Actor actor) {
		addActorAt(children.size(), actor);
	}

	public void addActorAt(int index, Actor actor) {
		children.add(index, actor);
		actor.parent = this;
	}

	public void removeActor(Actor actor) {
		children.remove(actor);
		actor.parent = null;
	}

	public List<Actor> getActors() {
		return children;
	}

	public void clear() {
		for (Actor actor : children)
			actor.parent = null;
		children.clear();
	}

	@Override
	protected void act(float delta) {
		super.act(delta);
		for (int i = 0; i < children.size(); i++) {
			Actor actor = children.get(i);
			if (actor.toRemove) {
				children.remove(i--);
				actor.parent = null;
			} else
				actor.act(delta);
		}
	}

	@Override
	protected void draw(SpriteBatch batch, float parentAlpha) {
		// Only the group's x and y offset the children; its scaleX and scaleY are not applied to
		// them here, whereas a transformed libGDX group also scales them.
		batch.translate(x, y);
		for (Actor actor : children)
			actor.draw(batch, parentAlpha * color.a);
		batch.translate(-x, -y);
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer) {
		return touch(0, x, y, pointer);
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer) {
		return touch(1, x, y, pointer);
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer) {
		return touch(2, x, y, pointer);
	}

	/** Offers the event to the touchable children from the topmost down until one takes it. */
	private boolean touch(int event, float x, float y, int pointer) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor a = children.get(i);
			if (!a.touchable)
				continue;
			float cx = x - a.x, cy = y - a.y;
			if (event == 0 ? a.touchDown(cx, cy, pointer) : event == 1 ? a.touchDragged(cx, cy, pointer) : a.touchUp(cx, cy, pointer))
				return true;
		}
		return false;
	}
}
