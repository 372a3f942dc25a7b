// Stand-in for the old libGDX API: the running application.
package com.badlogic.gdx;

public interface Application {
	Preferences getPreferences(String name);
	void log(String tag, String message);
}
