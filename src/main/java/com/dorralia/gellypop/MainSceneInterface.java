/*
 * Lets gem input ask whether the scene runs and route special taps.
 */
package com.dorralia.gellypop;

public interface MainSceneInterface
{
	Gem activeSpecial();
	void handleSpecial(Gem gem);
	boolean isRunning();
}
