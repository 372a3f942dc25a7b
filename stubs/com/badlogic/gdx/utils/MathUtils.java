// Stand-in for the old libGDX API: random numbers.
package com.badlogic.gdx.utils;

import java.util.Random;

public class MathUtils {
	private static final Random random = new Random();

	/** A random int from 0 to range, both included. */
	public static int random(int range) {
		return random.nextInt(range + 1);
	}
}
