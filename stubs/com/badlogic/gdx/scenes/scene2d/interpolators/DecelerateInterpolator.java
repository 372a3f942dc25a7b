// Stand-in for the old libGDX API: starts fast and slows down towards the end.
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

public class DecelerateInterpolator implements Interpolator {
	public static DecelerateInterpolator $() {
		return new DecelerateInterpolator();
	}

	@Override
	public float getInterpolation(float t) {
		return 1 - (1 - t) * (1 - t);
	}
}
