// Stand-in for the old libGDX API: named values kept across runs; a put is stored at once.
package com.badlogic.gdx;

public interface Preferences {
	float getFloat(String key, float defValue);
	void putFloat(String key, float value);
}
