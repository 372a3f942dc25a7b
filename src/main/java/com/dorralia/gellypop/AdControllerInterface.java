/*
 * Contract between game code and the ad banner: where to place it, hiding it, and an interstitial
 * with a callback for when it is done.
 */
package com.dorralia.gellypop;

public interface AdControllerInterface {
	public static enum Location {
		Top,
		Bottom,
		Keep
	}
	
	public static interface AdObserver {
		public void onInterstitialFinished();
	}
	
	public void show(Location location);
	public void hide();
	public void showInterstitial(AdObserver observer);
}
