/*
 * Contract for a social screen: show opens one of the listed views and remembers the panel it came
 * from, and submitScore sends a score.
 */
package com.dorralia.gellypop;

public interface SocialInterface 
{
	public void show(SocialViews view, Panel fromPanel, boolean isRunning);
	public Panel getFromPanel();
	public void submitScore(int score);
	public boolean getIsRunning();
	public boolean isShowing();
	public void close();
	
	public enum SocialViews
	{
		Entry,
		Profile,
		Leaderboard,
		News,
		Market,
		Achievements,
		Challenges
	}
}
