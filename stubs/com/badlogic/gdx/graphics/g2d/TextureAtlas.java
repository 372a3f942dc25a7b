// Stand-in for the old libGDX API: named regions of page images, read from a pack file.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class TextureAtlas {
	private final Map<String, TextureRegion> regions = new HashMap<>();

	/** Pages: a blank line, the image name, header lines; then regions: a name and indented "key: value" lines. */
	public TextureAtlas(FileHandle packFile) {
		try (BufferedReader reader = packFile.reader()) {
			Texture page = null;
			String name = null;
			int[] xy = null;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().isEmpty())
					page = null;
				else if (page == null)
					page = new Texture(packFile.sibling(line.trim()));
				else if (!Character.isWhitespace(line.charAt(0))) {
					if (!line.contains(":"))
						name = line.trim();
				} else {
					// Only xy and size are read; libGDX also applies rotate, orig, offset and
					// index, which this stub ignores.
					String[] pair = line.trim().split(":");
					if (pair[0].equals("xy"))
						xy = ints(pair[1]);
					else if (pair[0].equals("size")) {
						int[] size = ints(pair[1]);
						regions.putIfAbsent(name, new TextureRegion(page, xy[0], xy[1], size[0], size[1]));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static int[] ints(String value) {
		String[] parts = value.split(",");
		return new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
	}

	public TextureRegion findRegion(String name) {
		return regions.get(name);
	}
}
