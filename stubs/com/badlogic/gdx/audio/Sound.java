// Stand-in for the old libGDX API: a sound effect that plays nothing.
package com.badlogic.gdx.audio;

public class Sound {
	public void play(float volume) {
	}
}
