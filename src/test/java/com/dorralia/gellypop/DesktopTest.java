/*
 * Starts the desktop build once for the whole class and checks it from outside, reading the game's
 * internal fields by name through Play.get and driving it with AWT events. start finds the
 * GellyPop frame, reaches MainScene through the input processor, and records what it sees during
 * the splash in static fields, because the splash is over before any test runs. Both tests share
 * the one running game, and each waits for the panel it needs instead of relying on test order.
 */
package com.dorralia.gellypop;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.JFrame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The desktop program in a real window (under xvfb), observed through the state the game set up. The window stays open. */
public class DesktopTest {
	private static JFrame window;
	private static MainScene scene;
	private static Panel firstPanel;
	private static boolean musicInSplash;
	private static long splashMillis;

	@BeforeClass
	public static void start() {
		GellyPopDesktop.main(new String[0]);
		window = (JFrame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if ("GellyPop".equals(f.getTitle()) && f.isVisible())
					return f;
			return null;
		}, 5);
		// Until the game has set its stage as input processor, this read fails or gives null, and
		// waitFor keeps polling.
		Object stage = waitFor(() -> Play.get(Gdx.input, "processor"), 5);
		// this$0 is the Java name of an inner class's outer instance, so this is the MainScene
		// that owns the stage listener.
		scene = (MainScene) Play.get(Play.get(stage, "listener"), "this$0");
		firstPanel = (Panel) waitFor(() -> Play.get(scene, "activePanel"), 5);
		// Read right after the first panel shows, so it tells whether music plays during the
		// splash.
		musicInSplash = soundtrack().isPlaying();
		long t = System.currentTimeMillis();
		// The splash time runs from here to the menu's appearance; polling every 20 ms makes it up
		// to one poll late.
		waitFor(() -> Play.get(scene, "activePanel") instanceof MenuPanel ? true : null, 12);
		splashMillis = System.currentTimeMillis() - t;
	}

	@Test
	public void windowShowsSplashThenMenuWithSoundtrackAndScrollingBackground() {
		assertEquals(new Dimension(480, 854), window.getContentPane().getSize());
		assertTrue(firstPanel instanceof SplashPanel);
		assertTrue("splash for " + splashMillis + " ms", splashMillis > 6000);
		assertFalse(musicInSplash);
		assertTrue(soundtrack().isPlaying() && soundtrack().isLooping());
		// the bottom strip of the window shows only the background
		BufferedImage frame = (BufferedImage) Play.get(Play.get(Gdx.app, "graphics"), "frame");
		// getRGB returns a new array, so this is a snapshot of rows 800 to 839; a read one second
		// later must differ if the background moves.
		int[] before = frame.getRGB(0, 800, 480, 40, null, 0, 480);
		sleep(1000);
		assertFalse(Arrays.equals(before, frame.getRGB(0, 800, 480, 40, null, 0, 480)));
	}

	@Test
	public void highScoreNameIsEnteredInAnAwtWindowAndJoinsTheList() throws Exception {
		waitFor(() -> Play.get(scene, "activePanel") instanceof MenuPanel ? true : null, 12);
		// The menu's second actor is clicked at its centre; scene2d y grows upward, so the window
		// y is 854 minus the actor's centre height.
		Actor local = ((Panel) Play.get(scene, "menuPanel")).group.getActors().get(1);
		click(local.x + local.width / 2, 854 - local.y - local.height / 2);
		ScoresPanel scores = (ScoresPanel) waitFor(() -> {
			Object p = Play.get(scene, "activePanel");
			return p instanceof ScoresPanel ? p : null;
		}, 5);
		scores.setScore(2500, true); // as the game does at game over with a score above the lowest
		Frame entry = (Frame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f != window)
					return f;
			return null;
		}, 5);
		Container form = (Container) entry.getComponent(0);
		// invokeAndWait runs the typing and the button event on the AWT thread and waits, so the
		// checks below see the form already handled.
		EventQueue.invokeAndWait(() -> {
			((TextField) form.getComponent(1)).setText("DESK");
			Button submit = (Button) form.getComponent(2);
			submit.dispatchEvent(new ActionEvent(submit, ActionEvent.ACTION_PERFORMED, submit.getLabel()));
		});
		assertFalse(entry.isVisible());
		assertEquals("DESK,2500", ((HighScores) Play.get(scene, "highscores")).scores.get(0).toString());
		Group rows = (Group) Play.get(scores, "groupItems");
		waitFor(() -> "DESK".equals(Play.get(rows.getActors().get(0), "player")) ? true : null, 5);

		// closing the window cancels: it goes, and the score joins under the name held before
		scores.setScore(2400, true);
		// The first entry frame is excluded by identity too, since Frame.getFrames also lists
		// frames that were hidden but not disposed.
		Frame closed = (Frame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f != window && f != entry)
					return f;
			return null;
		}, 5);
		EventQueue.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		// isDisplayable is false only once the frame is disposed, not merely hidden.
		assertFalse(closed.isDisplayable());
		assertEquals("DESK,2400", ((HighScores) Play.get(scene, "highscores")).scores.get(1).toString());
	}

	private static Music soundtrack() {
		return (Music) Play.get(SoundManager.instance, "soundtrack");
	}

	/** A mouse button 1 click on the window's view, in window pixels. */
	private static void click(float x, float y) throws Exception {
		Component view = window.getContentPane().getComponent(0);
		EventQueue.invokeAndWait(() -> {
			// A press, then a release, with button 1; x and y are cast to int, dropping any
			// fraction.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, (int) x, (int) y, 1, false, MouseEvent.BUTTON1));
		});
	}

	/**
	 * Polls every 20 ms until the supplier gives a non-null value; a thrown exception or failed
	 * assertion counts as not ready yet. A 5-second wait makes about 250 polls before it fails
	 * with "timed out".
	 */
	private static Object waitFor(Supplier<Object> value, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			Object v;
			try {
				v = value.get();
			} catch (RuntimeException | AssertionError e) {
				v = null;
			}
			if (v != null)
				return v;
			sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * An interrupt becomes an AssertionError, so callers need no throws clause.
	 */
	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
