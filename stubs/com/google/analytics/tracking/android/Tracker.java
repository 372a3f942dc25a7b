// Stand-in for the Google Analytics SDK's Tracker: page views are logged and kept in views, not sent.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker
{
	public final List<String> views = new ArrayList<String>();

	public void sendView(String page)
	{
		Log.i("Tracker", "view " + page);
		views.add(page);
	}
}
