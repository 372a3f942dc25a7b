/*
 * Contract for a name prompt: show opens it, and the listener later receives the user's choice and
 * the name.
 */
package com.dorralia.gellypop;

public interface PlayerEntryInterface
{
	public static interface PlayerEntryListener
	{
		public void onFinished(UserActions action,String name);
	}
	
	public static enum	UserActions
	{
		Nothing,
		Cancelled,
		Ok;
	};
	
	public void show(PlayerEntryListener listener);
	public String getName();
	public void setName(String name);
	public UserActions getUserAction();

}
