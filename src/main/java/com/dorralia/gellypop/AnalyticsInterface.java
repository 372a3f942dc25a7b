/*
 * Reporting hooks the game calls for analytics: page views and indexed, scoped custom variables.
 */
package com.dorralia.gellypop;

public interface AnalyticsInterface {
	public void pageView(String page);
	public void setVariable(int index, String label, String value, int scope);
}
