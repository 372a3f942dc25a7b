// Stand-in for the old libGDX API: a bitmap font read from an AngelCode .fnt text file and its page image.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapFont {
	public static class TextBounds {
		public int width, height;
	}

	private static final Pattern PAIR = Pattern.compile("(\\w+)=(-?\\d+)");

	private final Texture texture;
	/** Per character: x, y, width, height, xoffset, yoffset, xadvance. */
	private final Map<Character, int[]> glyphs = new HashMap<>();
	private int base;
	private final int capHeight;
	private float scaleX = 1, scaleY = 1;
	private Color color = new Color(1, 1, 1, 1);

	/**
	 * flip is ignored, while libGDX flips the glyphs for a y-down camera when it is true.
	 */
	public BitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) {
		texture = new Texture(imageFile);
		try (BufferedReader reader = fontFile.reader()) {
			for (String line; (line = reader.readLine()) != null;) {
				Map<String, Integer> v = new HashMap<>();
				for (Matcher m = PAIR.matcher(line); m.find();)
					v.put(m.group(1), Integer.parseInt(m.group(2)));
				// Only common and char lines are read; kerning lines are skipped, so letter pairs
				// are not kerned, unlike libGDX, which applies kerning when measuring and drawing.
				if (line.startsWith("common "))
					base = v.get("base");
				else if (line.startsWith("char "))
					glyphs.put((char) (int) v.get("id"), new int[] { v.get("x"), v.get("y"), v.get("width"), v.get("height"),
							v.get("xoffset"), v.get("yoffset"), v.get("xadvance") });
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		int[] cap = glyphs.get('M');
		for (char c = 'A'; cap == null; c++)
			cap = glyphs.get(c);
		capHeight = cap[3];
	}

	/** Width: the advances; height: the capital height; both scaled. */
	public TextBounds getBounds(CharSequence text) {
		int advance = 0;
		for (int i = 0; i < text.length(); i++) {
			int[] g = glyphs.get(text.charAt(i));
			if (g != null)
				advance += g[6];
		}
		TextBounds bounds = new TextBounds();
		bounds.width = (int) (advance * scaleX);
		bounds.height = (int) (capHeight * scaleY);
		return bounds;
	}

	/** y is the top of the capitals. */
	public void draw(SpriteBatch batch, CharSequence text, float x, float y) {
		Color old = batch.getColor();
		batch.setColor(color);
		float baseline = y - capHeight * scaleY;
		for (int i = 0; i < text.length(); i++) {
			int[] g = glyphs.get(text.charAt(i));
			if (g == null)
				continue;
			if (g[2] > 0 && g[3] > 0)
				batch.draw(texture, x + g[4] * scaleX, baseline + (base - g[5] - g[3]) * scaleY, g[2] * scaleX, g[3] * scaleY,
						g[0], g[1], g[2], g[3], false, false);
			x += g[6] * scaleX;
		}
		batch.setColor(old);
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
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
}
