/*
 * Contract for a settings screen: callers show it with a listener and read back a shared bag of
 * music, effects and clear-scores values.
 */
package com.dorralia.gellypop;

public interface SettingsInterface
{
	public SettingsBag getSettingsBag();
	public void show(SettingsListener sl);
	
	public class SettingsBag
	{
		public int music;
		public int effects;
		public boolean clearScores;
	}
	
	public interface SettingsListener
	{
		public void onChanged(SettingsBag bag);
		public void onFinished(SettingsBag bag);

	}
}
