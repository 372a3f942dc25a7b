// Stand-in for the old libGDX Android backend: an activity running the listener on the main looper; it draws nothing.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class AndroidApplication extends Activity implements Application, Graphics, Input, Files, GL10 {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ApplicationListener listener;
	private View view;
	private InputProcessor processor;
	private boolean catchBack, resumed;
	private long lastFrame;
	private float delta;

	/** Renders about every 16 ms while the activity is resumed. */
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
			lastFrame = now;
			listener.render();
			// Reposts itself every 16 ms on the main looper, so frames run only while the looper
			// is idled; libGDX instead renders continuously on its own GL thread.
			handler.postDelayed(this, 16);
		}
	};

	/** The listener is created once onCreate has returned (the real GL thread starts later). */
	public View initializeForView(ApplicationListener listener, boolean useGL20, FillResolutionStrategy strategy, int depth) {
		this.listener = listener;
		Gdx.app = this;
		Gdx.graphics = this;
		Gdx.input = this;
		Gdx.files = this;
		Gdx.gl = this;
		Gdx.audio = new Audio();
		view = new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// Only single touches reach the processor, always as pointer 0; pointer and cancel
				// actions are dropped, whereas libGDX reports each finger by its own index.
				if (processor != null) {
					int x = (int) e.getX(), y = (int) e.getY();
					switch (e.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							processor.touchDown(x, y, 0);
							break;
						case MotionEvent.ACTION_MOVE:
							processor.touchDragged(x, y, 0);
							break;
						case MotionEvent.ACTION_UP:
							processor.touchUp(x, y, 0);
							break;
					}
				}
				return true;
			}
		};
		// Only create() is posted; resize() and dispose() are never called here, whereas libGDX
		// calls resize() once the surface has a size and dispose() when the app exits.
		handler.post(listener::create);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listener != null) {
			listener.resume();
			resumed = true;
			lastFrame = 0;
			handler.post(frame);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (resumed) {
			resumed = false;
			handler.removeCallbacks(frame);
			listener.pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && catchBack && processor != null) {
			processor.keyDown(Input.Keys.BACK);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Preferences getPreferences(String name) {
		SharedPreferences values = getSharedPreferences(name, Context.MODE_PRIVATE);
		return new Preferences() {
			@Override
			public float getFloat(String key, float defValue) {
				return values.getFloat(key, defValue);
			}

			@Override
			public void putFloat(String key, float value) {
				values.edit().putFloat(key, value).commit();
			}
		};
	}

	@Override
	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	@Override
	public float getDeltaTime() {
		return delta;
	}

	@Override
	public int getFramesPerSecond() {
		return delta > 0 ? Math.round(1 / delta) : 0;
	}

	@Override
	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void setCatchBackKey(boolean catchBack) {
		this.catchBack = catchBack;
	}

	@Override
	public boolean supportsVibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator != null && vibrator.hasVibrator();
	}

	@Override
	public void vibrate(long[] pattern, int repeat) {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
	}

	/** From the activity's assets. */
	@Override
	public FileHandle internal(String path) {
		return new FileHandle(path) {
			@Override
			public InputStream read() {
				try {
					return getAssets().open(path);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		};
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
	}

	@Override
	public void glClear(int mask) {
	}
}
