// Stand-in for the old libGDX API: a particle effect, shown as its image fading out over the effect's duration.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

public class ParticleEffect {
	private TextureRegion region;
	private float duration, time, x, y;

	/** Reads "- Duration -" (its lowMin, in ms) and "- Image Path -" (the region named by the file name) from the effect file. */
	public void load(FileHandle effectFile, TextureAtlas atlas) {
		try (BufferedReader reader = effectFile.reader()) {
			String section = "";
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.startsWith("- ")) {
					section = line;
				} else if (section.equals("- Duration -") && line.startsWith("lowMin:")) {
					duration = Float.parseFloat(line.substring(7).trim()) / 1000;
					section = "";
				} else if (section.equals("- Image Path -") && !line.isEmpty()) {
					String file = line.substring(line.replace('\\', '/').lastIndexOf('/') + 1);
					region = atlas.findRegion(file.substring(0, file.lastIndexOf('.')));
					section = "";
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		time = duration;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void start() {
		time = 0;
	}

	public boolean isComplete() {
		return time >= duration;
	}

	/**
	 * libGDX draws each emitter's particles; this draws the one region centred on x, y, alpha
	 * going 1 to 0 and scale 1 to 2 over the duration.
	 */
	public void draw(SpriteBatch batch, float delta) {
		time += delta;
		if (isComplete())
			return;
		float t = time / duration, w = region.getRegionWidth(), h = region.getRegionHeight();
		Color old = batch.getColor();
		batch.setColor(1, 1, 1, 1 - t);
		batch.draw(region, x - w / 2, y - h / 2, w / 2, h / 2, w, h, 1 + t, 1 + t, 0);
		batch.setColor(old);
	}
}
