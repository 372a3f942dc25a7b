/*
 * Opens Scoreloop's entry or leaderboard screen from the Android activity and submits scores to
 * it. show stores the calling panel and the running flag for callers to read back. On the UI
 * thread it then marks the handler showing and starts the chosen screen with REQUEST_CODE. close
 * clears the flag, also on the UI thread, so isShowing can lag behind either call. submitScore
 * shows a toast and passes the score as a double; onScoreSubmit cancels that toast, so it relies
 * on submitScore having run first.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class ScoreloopHandler implements SocialInterface,OnScoreSubmitObserver
{

	public static final int REQUEST_CODE= 1;
	
	private Activity activity;
	private boolean isShowing= false;
	private Panel fromPanel;
	private boolean isRunning;
	
	Toast submitting;
	
	public ScoreloopHandler(Activity _activity)
	{
		activity= _activity;
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
	}

	@Override
	public void show(final SocialViews v,Panel _fromPanel,boolean _isRunning)
	{
		fromPanel= _fromPanel;
		isRunning= _isRunning;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				isShowing= true;
				switch(v)
				{
					case Entry:
						activity.startActivityForResult(new Intent(activity,EntryScreenActivity.class),REQUEST_CODE);
						break;
				
					case Leaderboard:
						activity.startActivityForResult(new Intent(activity,LeaderboardsScreenActivity.class),REQUEST_CODE);
						break;

					// Any other view value starts no screen but still leaves isShowing true.
					default:
						break;
				}
			}
		});
	}

	@Override
	public boolean isShowing()
	{
		return isShowing;
	}
	
	@Override
	public void close()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				isShowing= false;
			}
		});
	}

	@Override
	public Panel getFromPanel()
	{
		return fromPanel;
	}
	
	@Override
	public boolean getIsRunning()
	{
		return isRunning;
	}
	
	@Override
	public void submitScore(final int score)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				submitting= Toast.makeText(activity,"Submitting Score",Toast.LENGTH_LONG);
				submitting.show();
				ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(score), null);
			}
		});
	}
	
	@Override
	public void onScoreSubmit(int status, Exception error)
	{
		submitting.cancel();
	}
}
