// Stand-in for the old libGDX API: the game's internal (packaged) files.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	FileHandle internal(String path);
}
