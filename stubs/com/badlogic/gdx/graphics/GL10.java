// Stand-in for the old libGDX API: the GL calls the game makes (clearing the frame).
package com.badlogic.gdx.graphics;

public interface GL10 {
	int GL_COLOR_BUFFER_BIT = 0x4000;

	void glClearColor(float red, float green, float blue, float alpha);
	void glClear(int mask);
}
