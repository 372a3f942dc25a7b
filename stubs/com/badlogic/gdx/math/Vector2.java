// Stand-in for the old libGDX API: a 2D vector; operations change this vector.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v) {
		this(v.x, v.y);
	}

	public Vector2 sub(Vector2 v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float dst(float x, float y) {
		return (float) Math.hypot(x - this.x, y - this.y);
	}
}
