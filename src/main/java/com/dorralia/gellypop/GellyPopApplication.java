/*
 * Android application class that starts the Scoreloop score manager after the base onCreate and
 * destroys it after the base onTerminate.
 */
package com.dorralia.gellypop;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class GellyPopApplication extends Application {

    @Override
    public void onCreate() 
    {
		super.onCreate();      
		ScoreloopManagerSingleton.init(this); // init score controller       
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		ScoreloopManagerSingleton.destroy(); // destroy score controller
	}
}
