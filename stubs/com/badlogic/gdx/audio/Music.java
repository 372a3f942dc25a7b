// Stand-in for the old libGDX API: streamed music that keeps its state and plays nothing.
package com.badlogic.gdx.audio;

public class Music {
	private boolean playing, looping;
	private float volume = 1;

	public void play() {
		playing = true;
	}

	/**
	 * Stays true after play(), even unlooped; libGDX reports false once music ends.
	 */
	public boolean isPlaying() {
		return playing;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}
}
