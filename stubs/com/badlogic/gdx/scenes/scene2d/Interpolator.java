// Stand-in for the old libGDX API: maps an animation's time fraction (0 to 1) to its progress.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	float getInterpolation(float t);
}
