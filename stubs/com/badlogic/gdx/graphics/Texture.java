// Stand-in for the old libGDX API: an image, from a file or a Pixmap; the backend decodes it when it draws.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class Texture {
	public final FileHandle file;
	public final Pixmap pixmap;

	public Texture(FileHandle file) {
		this.file = file;
		pixmap = null;
	}

	public Texture(Pixmap pixmap) {
		file = null;
		this.pixmap = pixmap;
	}
}
