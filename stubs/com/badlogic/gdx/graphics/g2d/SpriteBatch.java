// Stand-in for the old libGDX API: draws texture parts, tinted by its colour, through the backend's target (none: nothing is drawn).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class SpriteBatch {
	/** Draws texture pixels (srcX, srcY, srcW, srcH) into the rectangle at x, y (y up), scaled and rotated about its origin. */
	public interface Target {
		void draw(Texture texture, int srcX, int srcY, int srcW, int srcH, float x, float y, float originX, float originY,
				float width, float height, float scaleX, float scaleY, float rotation, Color tint);
	}

	public static Target target;

	private Color color = new Color(1, 1, 1, 1);
	private float offsetX, offsetY;

	/**
	 * Empty here; libGDX begin sets up rendering and end flushes the queued sprites.
	 */
	public void begin() {
	}

	public void end() {
	}

	public void setColor(float r, float g, float b, float a) {
		color = new Color(r, g, b, a);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** Moves what is drawn next, as a group does for its children. */
	public void translate(float x, float y) {
		offsetX += x;
		offsetY += y;
	}

	public void draw(TextureRegion region, float x, float y) {
		draw(region, x, y, region.width, region.height);
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
		draw(region, x, y, 0, 0, width, height, 1, 1, 0);
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		put(region.texture, region.x, region.y, region.width, region.height, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
	}

	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight,
			boolean flipX, boolean flipY) {
		// flipX and flipY are ignored here, while libGDX mirrors the drawn image.
		put(texture, srcX, srcY, srcWidth, srcHeight, x, y, 0, 0, width, height, 1, 1, 0);
	}

	public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
		put(texture, srcX, srcY, srcWidth, srcHeight, x, y, 0, 0, srcWidth, srcHeight, 1, 1, 0);
	}

	private void put(Texture texture, int srcX, int srcY, int srcW, int srcH, float x, float y, float originX, float originY,
			float width, float height, float scaleX, float scaleY, float rotation) {
		if (target != null)
			target.draw(texture, srcX, srcY, srcW, srcH, x + offsetX, y + offsetY, originX, originY, width, height, scaleX, scaleY, rotation, color);
	}
}
