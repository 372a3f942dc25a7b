/*
 * Shows, repositions and hides an ad banner view on behalf of game code that runs off the Android
 * UI thread. Each visible change is posted through the activity's runOnUiThread, so callers on the
 * game thread never touch the view directly. The layout parameters are cast to
 * FrameLayout.LayoutParams, so the banner must sit inside a FrameLayout. Interstitials are not
 * shown; the observer is answered at once.
 */
package com.dorralia.gellypop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdView;

public class AdController implements AdControllerInterface {
	private Activity activity;
	private AdView view;
	
	public AdController(Activity _activity, AdView _view) {
		activity = _activity;
		view = _view;
	}
	
	@Override
	public void show(final Location location) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The cast needs the banner's parent to be a FrameLayout; gravity only means
				// something there. For Top the result is CENTER_HORIZONTAL | TOP.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
				// Keep leaves the gravity as it was, so the banner comes back where it stood.
				if (location != Location.Keep)
					lp.gravity = Gravity.CENTER_HORIZONTAL;
				if (location == Location.Top) {
					lp.gravity |= Gravity.TOP;
				} else if (location == Location.Bottom) {
					lp.gravity |= Gravity.BOTTOM;
				}
				view.setVisibility(View.VISIBLE);
				// Changing lp.gravity in place does not relayout by itself; asking the parent to
				// lay out again applies the new position.
				view.getParent().requestLayout();
			}
		});
	}

	@Override
	public void hide() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Calls back at once, so a caller waiting for the interstitial goes on without delay.
	 */
	@Override
	public void showInterstitial(AdObserver observer) {
		// Not currently supported
		observer.onInterstitialFinished();
	}

}
