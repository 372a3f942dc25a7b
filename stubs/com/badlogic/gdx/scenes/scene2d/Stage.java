// Stand-in for the old libGDX API: the scene of w x h units (y up) stretched over the screen; it takes the input.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Stage implements InputProcessor {
	private final float width, height;
	private final Group root = new Group("root");
	private final SpriteBatch batch = new SpriteBatch();

	/**
	 * stretch is ignored, so the stage is always stretched; libGDX with stretch false widens one
	 * side to keep the screen's aspect ratio.
	 */
	public Stage(float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
	}

	public float width() {
		return width;
	}

	public float height() {
		return height;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void removeActor(Actor actor) {
		root.removeActor(actor);
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer) {
		return root.touchDown(stageX(x), stageY(y), pointer);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return root.touchDragged(stageX(x), stageY(y), pointer);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer) {
		return root.touchUp(stageX(x), stageY(y), pointer);
	}

	private float stageX(int x) {
		return x * width / Gdx.graphics.getWidth();
	}

	private float stageY(int y) {
		return (Gdx.graphics.getHeight() - y) * height / Gdx.graphics.getHeight();
	}
}
