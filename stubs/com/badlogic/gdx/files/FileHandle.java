// Stand-in for the old libGDX API: a file the backend opens by its path.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public abstract class FileHandle {
	protected final String path;

	protected FileHandle(String path) {
		this.path = path;
	}

	public abstract InputStream read();

	public BufferedReader reader() {
		return new BufferedReader(new InputStreamReader(read(), StandardCharsets.UTF_8));
	}

	/** The file of that name in this file's folder. */
	public FileHandle sibling(String name) {
		// Always opened through Gdx.files.internal, whereas libGDX's sibling keeps this handle's
		// file type.
		return Gdx.files.internal(path.substring(0, path.lastIndexOf('/') + 1) + name);
	}
}
