// Stand-in for the Scoreloop SDK's leaderboards screen: an empty activity.
package com.scoreloop.client.android.ui;

import android.app.Activity;

public class LeaderboardsScreenActivity extends Activity
{
}
