// Stand-in for the old libGDX API: the audio device; its sounds and music play nothing.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class Audio {
	public Sound newSound(FileHandle file) {
		return new Sound();
	}

	public Music newMusic(FileHandle file) {
		return new Music();
	}
}
