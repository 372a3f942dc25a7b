/*
 * Single full-screen black overlay whose alpha is animated to fade the game out to a target level
 * and back in. init must give the stage and resume must create the texture before draw is called.
 * The caller calls draw each frame; it only draws while active.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Fader {
	public static final Fader instance = new Fader();
	private boolean isActive;
	private Stage stage;
	private Texture black;
	/**
	 * Current overlay opacity, from 0 to the fade-out target.
	 */
	private float alpha;
	/**
	 * Alpha units per second, set to 1 / duration by the fade calls.
	 */
	private float speed;
	/**
	 * +1 while fading out, -1 while fading in.
	 */
	private int dir;
	private float targetAlpha;

	private Fader() {
		super();
		isActive = false;
		speed = 0.0f;
		dir = 1;
	}

	public void init(Stage _stage) {
		stage = _stage;
	}

	public void resume() {
		// A tiny solid-black texture is enough because draw stretches it over the stage.
		Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
		p.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		p.fill();
		black = new Texture(p);
		p.dispose();
	}

	public void draw(float delta) {
		if (isActive) {
			alpha += dir * delta * speed;

			// Fading out stops at the target and stays active, so the overlay is kept on screen at
			// that alpha until a fade-in.
			if (dir == 1 && alpha > targetAlpha) {
				alpha = targetAlpha;
			}

			// Fading in only ends once alpha drops below zero, which also stops drawing.
			if (alpha < 0f) {
				alpha = 0f;
				isActive = false;
			}

			SpriteBatch sb = stage.getSpriteBatch();
			sb.begin();
			// The batch tint is read before the black draw and put back afterwards, so later draws
			// are not tinted black.
			Color c = sb.getColor();
			sb.setColor(new Color(0.0f, 0.0f, 0.0f, alpha));
			sb.draw(black, 
					0, 0, 
					stage.width(), stage.height(), 
					0, 0,
					4, 4, false, false);
			sb.setColor(c);
			sb.end();
		}
	}

	public void fadeOut(float _alpha, float duration) {
		targetAlpha = _alpha;
		// For duration 0.5 the speed is 2, so alpha reaches 0.8 in 0.4 s.
		speed = 1.0f / duration;
		dir = 1;
		isActive = true;
	}

	public void fadeIn(float duration) {
		// Starts from whatever alpha the last fade left.
		targetAlpha = 0.0f;
		speed = 1.0f / duration;
		dir = -1;
		isActive = true;
	}

	public void setActive(boolean state) {
		isActive = state;
	}
}
