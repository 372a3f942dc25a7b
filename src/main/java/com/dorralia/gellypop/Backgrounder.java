/*
 * Draws a scrolling, tinted wallpaper behind the game, called once per frame through process.
 * Every duration seconds it may reverse each scroll axis and starts blending from the current
 * color to the next of four colors, wrapping round. The tint is applied through the stage's
 * SpriteBatch, darkened to 90%, and the scroll offset picks which part of the wallpaper texture is
 * drawn at the origin.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Backgrounder extends VxManagedThread {
	private static final float DEFAULT_DURATION = 10.0f;
	private static final float DEFAULT_TRANSDURATION = 1.0f;
	private static final float DEFAULT_SPEED = 30.0f;

	private Stage stage;
	private Texture textureBackground;

	private Color[] colors;
	private Vector3 fromColorVector;
	private Vector3 toColorVector;
	/**
	 * Starts equal to transDuration so no blend runs before the first color change;
	 * fromColorVector and toColorVector are null until then.
	 */
	private float transTimer;
	/**
	 * Seconds since the last color change; reset to zero at each change.
	 */
	private float durationTimer;
	private float duration;
	private float transDuration;

	private float scrollX = 0.0f;
	private float scrollY = 0.0f;
	/**
	 * Each axis is -1 or +1 and is multiplied into the scroll step.
	 */
	private int dirX = -1;
	private int dirY = -1;
	private int currentColorIndex = 0;
	private float speed;

	public Backgrounder(Stage _stage, TextureAtlas atlas) {
		transTimer = DEFAULT_TRANSDURATION;
		durationTimer = 0.0f;
		duration = DEFAULT_DURATION;
		transDuration = DEFAULT_TRANSDURATION;
		speed = DEFAULT_SPEED;

		stage = _stage;
		// Only the whole texture of the atlas region is kept, not the region's bounds.
		textureBackground = atlas.findRegion("tealWallpaper").getTexture();
		
		colors = new Color[4];
		colors[0] = new Color(0.0f, 0.5f, 0.0f, 1.0f);
		colors[1] = new Color(0.0f, 0.0f, 0.7f, 1.0f);
		colors[2] = new Color(0.6f, 0.0f, 0.0f, 1.0f);
		colors[3] = new Color(0.48f, 0.0f, 0.73f, 1.0f);
		
		currentColorIndex = 0;
	}

	private Vector3 ctov(Color c) {
		return new Vector3(c.r, c.g, c.b);
	}
	
	private Color vtoc(Vector3 v) {
		return new Color(v.x, v.y, v.z, 1.0f);
	}
	
	@Override
	public boolean process(float delta) {
		if (!getIsPaused()) {
			durationTimer += delta;
			if (durationTimer >= duration) {
				durationTimer = 0f;
				// Each axis flips independently with chance 0.6, so both, one or neither may
				// reverse.
				if (Math.random() < 0.6f) {
					dirX = dirX * -1;
				}

				if (Math.random() < 0.6f) {
					dirY = dirY * -1;
				}

				transTimer = 0f;
				fromColorVector = ctov(colors[currentColorIndex]);
				// Steps round the four colors: index 3 moves to 4, which wraps to 0.
				currentColorIndex++;
				if (currentColorIndex >= colors.length) {
					currentColorIndex = 0;
				}
				toColorVector = ctov(colors[currentColorIndex]);
			}

			Color c = colors[currentColorIndex];
			// Outside a blend, the plain current color is used as the tint.
			if (transTimer < transDuration) {
				transTimer += 0.01f * delta;
				if (transTimer > transDuration) {
					transTimer = transDuration;
				}
				
				// The fraction runs from 0 at the start of a blend to 1 when transTimer reaches
				// transDuration.
				Vector3 v = fromColorVector.lerp(toColorVector, transTimer / transDuration);
				c = vtoc(v);
			}

			// At speed 30 and delta 0.5 the offset moves 15 px in the direction given by dirX.
			scrollX += speed * delta * dirX;
			// Resets to zero once the offset passes the stage width.
			if (scrollX > stage.width()) {
				scrollX = 0f;
			}

			scrollY += speed * delta * dirY;
			if (scrollY > stage.height()) {
				scrollY = 0f;
			}

			SpriteBatch sb = stage.getSpriteBatch();
			sb.begin();
			// Each channel is scaled by 0.9; the first color's green of 0.5 becomes 0.45.
			sb.setColor(c.r * 0.9f, c.g * 0.9f, c.b * 0.9f, 1.0f);
			// The source offset moves with scrollX and scrollY while the destination stays at the
			// origin, so the picture appears to scroll.
			sb.draw(textureBackground, 
					0, 0, // x, y 
					(int)scrollX, (int)scrollY, // patchX, patchY 
					(int)stage.width(), (int)stage.height()); // w, h
			sb.end();
		}
		// Returns true on every frame, paused or not.
		return true;
	}
}
