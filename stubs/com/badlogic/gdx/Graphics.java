// Stand-in for the old libGDX API: frame timing and screen size in pixels.
package com.badlogic.gdx;

public interface Graphics {
	float getDeltaTime();
	int getFramesPerSecond();
	int getWidth();
	int getHeight();
}
