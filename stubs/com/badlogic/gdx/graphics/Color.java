// Stand-in for the old libGDX API: an RGBA colour with float channels.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);

	public float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public Color(Color color) {
		this(color.r, color.g, color.b, color.a);
	}

	/**
	 * No clamp to 0..1 here, whereas libGDX's sub clamps each channel.
	 */
	public Color sub(Color color) {
		r -= color.r;
		g -= color.g;
		b -= color.b;
		a -= color.a;
		return this;
	}
}
