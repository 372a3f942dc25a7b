/*
 * Shows the credits page in the activity's WebView over the game, hiding the ad banner while it is
 * open. The panel and running flag from show are kept so the caller can go back to the right place
 * after close. View changes are posted to the UI thread, so isShowing only changes once the posted
 * code runs, not when show or close returns.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class CreditsView implements CreditsInterface {
	private Activity activity;
	private WebView view;
	private boolean isShowing;
	private Panel fromPanel;
	private boolean isRunning;
	
	public CreditsView(Activity _activity) {
		isShowing = false;
		activity = _activity;
		view = (WebView)activity.findViewById(R.id.help_view);
	}
	
	@Override
	public void show(final Panel _fromPanel, final boolean _isRunning) {
		// Stored on the calling thread at once, before the view changes, so the getters are valid
		// right after show.
		fromPanel = _fromPanel;
		isRunning = _isRunning;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				isShowing = true;
				if (Interfaces.AdController != null) {
					// The banner is hidden so it does not cover the credits page.
					Interfaces.AdController.hide();
				}
				view.setVisibility(View.VISIBLE);
				// Loads a page bundled in the app's assets.
				view.loadUrl("file:///android_asset/data/help/credits.html");
			}
		});
	}

	@Override
	public boolean isShowing() {
		return isShowing;
	}

	@Override
	public void close() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				isShowing = false;
				if (Interfaces.AdController != null) {
					// Keep puts the banner back where it was before show hid it.
					Interfaces.AdController.show(AdControllerInterface.Location.Keep);
				}
				view.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public Panel getFromPanel() {
		return fromPanel;
	}

	@Override
	public boolean getIsRunning() {
		return isRunning;
	}
}
