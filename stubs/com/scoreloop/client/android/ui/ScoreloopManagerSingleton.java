// Stand-in for the Scoreloop SDK's manager: no network; a score "submitted" is answered as OK on the main looper.
package com.scoreloop.client.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ScoreloopManagerSingleton
{
	private static ScoreloopManagerSingleton manager;
	private OnScoreSubmitObserver observer;

	public static void init(Context context)
	{
		manager = new ScoreloopManagerSingleton();
	}

	public static void destroy()
	{
		manager = null;
	}

	public static ScoreloopManagerSingleton get()
	{
		return manager;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver _observer)
	{
		observer = _observer;
	}

	/**
	 * score and mode are ignored; Scoreloop itself would send them and can report a failed
	 * submission.
	 */
	public void onGamePlayEnded(Double score, Integer mode)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_OK, null);
			}
		});
	}
}
