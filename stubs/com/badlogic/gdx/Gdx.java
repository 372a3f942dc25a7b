// Stand-in for the old libGDX API: the backend's services, set by the backend at start.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Input input;
	public static Files files;
	public static Audio audio;
	public static GL10 gl;
}
