// Stand-in for the old libGDX API: input processor, back key and vibrator.
package com.badlogic.gdx;

public interface Input {
	class Keys {
		public static final int BACK = 4;
	}

	void setInputProcessor(InputProcessor processor);
	void setCatchBackKey(boolean catchBack);
	boolean supportsVibrator();
	void vibrate(long[] pattern, int repeat);
}
