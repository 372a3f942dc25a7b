/*
 * Global slots for platform services, set by each launcher; HelpView and HighScores check the ones
 * they use for null first.
 */
package com.dorralia.gellypop;

public class Interfaces 
{
	public static AnalyticsInterface Analytics;
	public static YesNoAlertInterface YesNoAlert;
	public static PlayerEntryInterface PlayerEntry;
	public static AppControlInterface AppController;
	public static AdControllerInterface AdController;
	public static SettingsInterface Settings;
	public static CreditsInterface Credits;
	public static HelpInterface Help;
	public static SocialInterface Social;
}
