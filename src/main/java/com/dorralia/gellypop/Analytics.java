/*
 * Passes page views on to a Google Analytics tracker; custom variables are accepted but ignored.
 */
package com.dorralia.gellypop;

import com.google.analytics.tracking.android.Tracker;

public class Analytics implements AnalyticsInterface {
	private Tracker tracker;
	
	public Analytics(Tracker t) {
		tracker = t;
	}
	
	@Override
	public void pageView(String page) {
		tracker.sendView(page);
	}

	/**
	 * Has an empty body, so any values passed in are dropped.
	 */
	@Override
	public void setVariable(int index, String label, String value, int scope) {
	}
}
