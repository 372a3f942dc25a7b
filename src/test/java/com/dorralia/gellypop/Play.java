/*
 * Each helper acts on the running activity from the test thread and then idles the main looper,
 * which is what runs the game's frames, so its effects are in place when the call returns. Tests
 * construct a Play, call toMenu() before using menu panels, then act with tap, drag and back and
 * inspect state through the reflective getters. Panels and actors are looked up by field and actor
 * name, so renaming them in the game breaks these lookups.
 */
package com.dorralia.gellypop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Test harness: starts the Android app under Robolectric as the system would and plays it through
 * its game view, in stage units (480x854, y up). The game's private state is read by reflection.
 */
class Play {
	final GellyPopAndroid activity;
	final View view;
	final MainScene scene;

	Play() {
		activity = Robolectric.buildActivity(GellyPopAndroid.class).setup().get();
		view = ((ViewGroup) activity.findViewById(R.id.MainLayout)).getChildAt(0);
		idle(0.1);
		// Read only after the idle, because the game's create() is posted to the main looper
		// rather than run inside setup().
		scene = (MainScene) get(get(activity, "listener"), "mainScreen");
	}

	/** Runs the main looper, and so the game's frames, for this long. */
	void idle(double seconds) {
		// Fractions of a millisecond are dropped; 0.05 s is 50 ms, room for about three 16 ms
		// frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Waits out the splash (7 s) so the menu shows. */
	Play toMenu() {
		idle(8);
		return this;
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.05);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// A midpoint move makes the drag arrive in two steps, e.g. (0, 0) to (100, 200) passes
		// through (50, 100).
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(0.05);
	}

	/** Taps the middle of the named actor of the panel (a MainScene field such as "menuPanel"). */
	void tap(String panel, String actor) {
		tap(find(((Panel) get(scene, panel)).group, actor));
	}

	/** Taps the middle of an actor that sits directly in a panel's group. */
	void tap(Actor a) {
		tap(a.x + a.width / 2, a.y + a.height / 2);
	}

	/** The next screen the app started for a result, checked to be this one with request code 1. */
	IntentForResult started(Class<?> screen) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		return started;
	}

	void back() {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		idle(0.05);
	}

	Panel activePanel() {
		return (Panel) get(scene, "activePanel");
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Stage x scales by view width over 480, and y flips because stage y points up, e.g. on a
		// 960x1708 view stage (240, 854) becomes pixel (480, 0).
		MotionEvent e = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f,
				(854 - y) * view.getHeight() / 854f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	static Actor find(Group group, String name) {
		// Only direct children are searched, and the first actor with that name wins.
		for (Actor a : group.getActors())
			if (name.equals(a.name))
				return a;
		throw new AssertionError("no actor " + name);
	}

	static Object get(Object o, String name) {
		// Walking up the superclasses finds private fields a base class declares; a field
		// redeclared in a subclass is found first.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
