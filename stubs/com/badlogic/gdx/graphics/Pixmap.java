// Stand-in for the old libGDX API: an image in memory, pixels as ARGB ints.
package com.badlogic.gdx.graphics;

import java.util.Arrays;

public class Pixmap {
	public enum Format {
		RGBA8888
	}

	public final int width, height;
	public final int[] pixels;
	private int color;

	/**
	 * Format is ignored: pixels are ARGB ints, not RGBA8888's RGBA byte order.
	 */
	public Pixmap(int width, int height, Format format) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	public void setColor(float r, float g, float b, float a) {
		color = (int) (a * 255) << 24 | (int) (r * 255) << 16 | (int) (g * 255) << 8 | (int) (b * 255);
	}

	public void fill() {
		Arrays.fill(pixels, color);
	}

	public void dispose() {
	}
}
