// Stand-in for the old libGDX API: a rectangle.
package com.badlogic.gdx.math;

public class Rectangle {
	public float x, y, width, height;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
