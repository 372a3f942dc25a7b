/*
 * Asks a yes/no question in an Android dialog and reports the answer to a ResultListener. show
 * hands the dialog's construction to the activity's UI thread and wires the positive button to
 * onFinished(true) and the negative one to onFinished(false). show does not wait for the user, so
 * the answer always arrives later, from a button click on the UI thread.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Android yes/no dialog; a new one is built on every show, since the texts come from the caller.
 */
public class YesNoAlert implements YesNoAlertInterface
{
	/**
	 * Used both to reach the UI thread and as the dialog's context, so it must outlive any dialog
	 * still on screen.
	 */
	private Activity activity;
	
	public YesNoAlert(Activity _activity)
	{
		activity= _activity;
	}
	
	@Override
	public void show(final String title, final String message, final String yesString, final String noString, final ResultListener listener)
	{
		// show may be called off the UI thread, and Android views must be built and shown on it.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(yesString, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onFinished(true);
					}
				});
				builder.setNegativeButton(noString, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						listener.onFinished(false);
					}
				});
				// Back and outside taps cannot dismiss it, so the listener always gets an answer.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}
}
