/*
 * Prompts for a player name in an Android alert dialog whose view, buttons and handlers are set up
 * once in the constructor and then reused. show only swaps in the listener and, on the UI thread,
 * refreshes the text field from name before displaying the dialog. Done copies the field into name
 * and reports Ok; Cancel reports Cancelled and keeps the previous name. Either report is skipped
 * when no listener has been set.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The Android dialog is built once in the constructor; show fills in the name and displays it again.
 */
public class PlayerEntryDialog implements PlayerEntryInterface
{
	private String name= "PLAYER";
	/**
	 * Holds Nothing until a button is pressed; show does not reset it, so after one prompt it
	 * keeps the last choice until another button is pressed.
	 */
	private UserActions action= UserActions.Nothing;
	private AlertDialog alertDialog;
	private PlayerEntryListener listener;
	private TextView text;
	private Activity activity;
	
	public PlayerEntryDialog(Activity _activity)
	{
		activity= _activity;
		
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.player_entry, (ViewGroup) activity.findViewById(R.id.PlayerEntryRootView));
		text= (TextView)layout.findViewById(R.id.PlayerName);
		text.setText(name);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(layout);
		builder.setTitle("Player Name Entry");
		builder.setMessage("You made the High Scores!!  Enter your name and press Done, or Cancel if you're not proud.");
		
		builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				name= text.getText().toString();
				action= UserActions.Ok;
				if(listener != null)
				{
					listener.onFinished(action,name);
				}
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				action= UserActions.Cancelled;
				if(listener != null)
				{
					listener.onFinished(action,name);
				}
			}			
		});
		
		alertDialog = builder.create();
	}
	
	@Override
	public void show(PlayerEntryListener _listener)
	{
		listener= _listener;
		// Posting to the UI thread lets show be called from a thread other than the UI thread.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				text.setText(name);
				alertDialog.show();
			}
		});
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String _name)
	{
		name= _name;
	}

	@Override
	public UserActions getUserAction()
	{
		return action;
	}
}
