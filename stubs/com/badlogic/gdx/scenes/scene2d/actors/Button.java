// Stand-in for the old libGDX API: an image button, drawn pressed while held; clicked on a release inside after a press inside.
package com.badlogic.gdx.scenes.scene2d.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Button extends Actor {
	public interface ClickListener {
		void clicked(Button button);
	}

	public ClickListener clickListener;
	private final TextureRegion up, down;
	private boolean pressed;

	public Button(String name, TextureRegion up, TextureRegion down) {
		super(name);
		this.up = up;
		this.down = down;
		width = up.getRegionWidth();
		height = up.getRegionHeight();
	}

	@Override
	protected void draw(SpriteBatch batch, float parentAlpha) {
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(pressed ? down : up, x, y, width, height);
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer) {
		pressed = hit(x, y) != null;
		return pressed;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer) {
		return false;
	}

	/** A release is offered to each actor until one takes it, so a pressed button also sees one outside it. */
	@Override
	protected boolean touchUp(float x, float y, int pointer) {
		if (!pressed)
			return false;
		pressed = false;
		if (hit(x, y) != null && clickListener != null)
			clickListener.clicked(this);
		return true;
	}
}
