// Stand-in for the Scoreloop SDK's score submission observer.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver
{
	int STATUS_OK = 0;

	void onScoreSubmit(int status, Exception error);
}
