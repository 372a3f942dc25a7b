// Stand-in for the old libGDX API: a 3D vector; operations change this vector.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Moves this vector by alpha (0 to 1) of the way to target. */
	public Vector3 lerp(Vector3 target, float alpha) {
		x += (target.x - x) * alpha;
		y += (target.y - y) * alpha;
		z += (target.z - z) * alpha;
		return this;
	}
}
