/*
 * Checks the Android shell of the game under Robolectric: start-up, dialogs, the help view, the
 * banner, the options menu, analytics, the social screens and the scores file. Each test makes its
 * own Play, answers dialogs through ShadowAlertDialog after checking their titles, and reads or
 * sets private fields by name. writeScores preloads scores.txt in the app's files directory before
 * a start, and the start reads it back. endRound forces a round to its end by setting the score
 * and the clock, then idles until the scores panel shows.
 */
package com.dorralia.gellypop;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GellyPopAndroidTest {
	/**
	 * Kept apart from real gravities: a vertical gravity masked with VERTICAL_GRAVITY_MASK is
	 * never negative.
	 */
	private static final int HIDDEN = -1;
	/**
	 * Expected contents of scores.txt after clearing the list, highest first.
	 */
	private static final String[] DEFAULTS = { "AAA,2000", "BBB,1900", "CCC,1800", "DDD,1700", "EEE,1600",
			"FFF,1500", "GGG,1400", "HHH,1300", "JJJ,1200", "KKK,1100" };

	@Test
	public void androidStartSetsEveryInterfaceAndRunsSplashThenMenu() throws Exception {
		// Every public static field of Interfaces is cleared first, so the check below proves the
		// start sets each one.
		for (Field f : Interfaces.class.getFields())
			f.set(null, null);
		Play p = new Play();
		assertTrue(RuntimeEnvironment.getApplication() instanceof GellyPopApplication);
		assertNotNull(ScoreloopManagerSingleton.get());
		for (Field f : Interfaces.class.getFields())
			assertNotNull(f.getName(), f.get(null));
		ViewGroup layout = p.activity.findViewById(R.id.MainLayout);
		assertEquals(3, layout.getChildCount());
		assertSame(p.view, layout.getChildAt(0));
		assertSame(layout.findViewById(R.id.help_view), layout.getChildAt(1));
		assertEquals(SplashPanel.PANEL_ID, p.activePanel().getPanelId());
		// Still on the splash at 6 s and on the menu by 8 s.
		p.idle(6);
		assertEquals(SplashPanel.PANEL_ID, p.activePanel().getPanelId());
		p.idle(2);
		assertEquals(MenuPanel.PANEL_ID, p.activePanel().getPanelId());
		p.tap("menuPanel", "newGame");
		assertEquals(GamePanel.PANEL_ID, p.activePanel().getPanelId());

		// Analytics stays null through create and is set only once the activity starts.
		Interfaces.Analytics = null;
		ActivityController<GellyPopAndroid> c = Robolectric.buildActivity(GellyPopAndroid.class).create();
		assertNull(Interfaces.Analytics);
		c.start();
		assertNotNull(Interfaces.Analytics);
	}

	@Test
	public void aNamedHighScoreIsWrittenToScoresTxtAndReadAtTheNextStart() throws Exception {
		Play p = new Play().toMenu();
		endRound(p, 5000);
		assertEquals(ScoresPanel.PANEL_ID, p.activePanel().getPanelId());
		enterName("ZED, JR"); // a name may hold a comma
		p.idle(0.1);
		// The name is on disk within 0.1 s. Ten lines remain, so KKK,1100 was dropped and JJJ,1200
		// is now last.
		List<String> lines = Files.readAllLines(new File(p.activity.getFilesDir(), "scores.txt").toPath());
		assertEquals(10, lines.size());
		assertEquals("ZED, JR,5000", lines.get(0));
		assertEquals("JJJ,1200", lines.get(9));

		// A new start reads the file back. "ZED, JR,5000" gives the name "ZED, JR" and the score
		// 5000, so the comma inside the name survives.
		HighScores next = scores(new Play());
		assertEquals("ZED, JR", next.scores.get(0).name);
		assertEquals(5000, next.scores.get(0).score);
		assertEquals(1200, next.lowestScore);
	}

	@Test
	public void backKeyAsksBeforeLeavingAndReturnsToTheMenu() {
		Play p = new Play().toMenu();
		p.tap("menuPanel", "newGame");
		// Back during a round asks first and pauses the clock: a second of idling leaves
		// timeRemaining unchanged until the answer.
		p.back();
		float time = (Float) Play.get(p.scene, "timeRemaining");
		p.idle(1);
		assertEquals(time, (Float) Play.get(p.scene, "timeRemaining"), 0);
		answer(p, "Quit?", BUTTON_NEGATIVE);
		p.idle(1);
		assertTrue((Float) Play.get(p.scene, "timeRemaining") < time);
		assertEquals(GamePanel.PANEL_ID, p.activePanel().getPanelId());
		p.back();
		answer(p, "Quit?", BUTTON_POSITIVE);
		assertEquals(MenuPanel.PANEL_ID, p.activePanel().getPanelId());

		// Back from the scores panel returns to the menu without a dialog.
		p.tap("menuPanel", "scores");
		assertEquals(ScoresPanel.PANEL_ID, p.activePanel().getPanelId());
		p.back();
		assertEquals(MenuPanel.PANEL_ID, p.activePanel().getPanelId());

		// On the menu, back asks to exit, and the activity finishes only on yes.
		p.back();
		answer(p, "Exit?", BUTTON_NEGATIVE);
		assertFalse(p.activity.isFinishing());
		p.back();
		answer(p, "Exit?", BUTTON_POSITIVE);
		assertTrue(p.activity.isFinishing());
	}

	@Test
	public void settingsChangeVolumesLiveClearScoresOnConfirmAndKeepVolumesForTheNextStart() throws Exception {
		writeScores("ZED,5000", "YAN,4000");
		Play p = new Play().toMenu();
		p.tap("menuPanel", "settings");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Settings", shadowOf(d).getTitle().toString());
		((SeekBar) d.findViewById(R.id.music)).setProgress(30);
		((SeekBar) d.findViewById(R.id.effects)).setProgress(40);
		assertEquals(0.3f, SoundManager.instance.getVolumeMusic(), 1e-6);
		assertEquals(0.4f, SoundManager.instance.getVolumeEffects(), 1e-6);
		answer(p, "Settings", BUTTON_POSITIVE);

		p.tap("menuPanel", "newGame");
		// The options menu in a round opens settings and pauses the scene.
		p.activity.onOptionsItemSelected(options(p).findItem(R.id.settings));
		p.idle(0.1);
		assertFalse(p.scene.isRunning());
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clear_scores)).setChecked(true);
		// With clear checked, OK leads to a Confirm dialog; the scene stays paused until that is
		// answered.
		answer(p, "Settings", BUTTON_POSITIVE);
		assertFalse(p.scene.isRunning());
		answer(p, "Confirm", BUTTON_POSITIVE);
		assertTrue(p.scene.isRunning());
		assertEquals(Arrays.asList(DEFAULTS), Files.readAllLines(new File(p.activity.getFilesDir(), "scores.txt").toPath()));
		assertEquals("AAA", scores(p).scores.get(0).name);

		// The volumes are set to 1 only in memory, so the next start getting 0.3 and 0.4 back
		// shows they were stored.
		SoundManager.instance.setVolumes(1, 1);
		new Play();
		assertEquals(0.3f, SoundManager.instance.getVolumeMusic(), 1e-6);
		assertEquals(0.4f, SoundManager.instance.getVolumeEffects(), 1e-6);
	}

	@Test
	public void helpAndCreditsShowTheirPageOverThePanelAndBackRestoresIt() {
		Play p = new Play().toMenu();
		WebView web = p.activity.findViewById(R.id.help_view);
		p.tap("menuPanel", "help");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file:///android_asset/data/help/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(HIDDEN, adPlace(p));
		// backKey runs no frame, so the banner and the web view are already restored by the key
		// alone; the panel check needs a frame.
		backKey(p);
		assertEquals(Gravity.BOTTOM, adPlace(p));
		assertEquals(View.GONE, web.getVisibility());
		p.idle(0.1);
		assertEquals(MenuPanel.PANEL_ID, p.activePanel().getPanelId());

		p.tap("menuPanel", "newGame");
		p.activity.onOptionsItemSelected(options(p).findItem(R.id.help));
		p.idle(0.1);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(p.scene.isRunning());
		backKey(p);
		// After help over a round, the banner goes back to the top, where rounds keep it.
		assertEquals(Gravity.TOP, adPlace(p));
		p.idle(0.1);
		assertEquals(GamePanel.PANEL_ID, p.activePanel().getPanelId());
		assertTrue(p.scene.isRunning());

		p.back();
		answer(p, "Quit?", BUTTON_POSITIVE);
		p.tap("menuPanel", "credits");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file:///android_asset/data/help/credits.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(HIDDEN, adPlace(p));
		p.back();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(Gravity.BOTTOM, adPlace(p));
		assertEquals(MenuPanel.PANEL_ID, p.activePanel().getPanelId());
	}

	@Test
	public void socialScreensStartForResultAndScoreSubmissionToastIsCancelled() {
		Play p = new Play().toMenu();
		p.tap("menuPanel", "scoreloop");
		assertSocial(p, EntryScreenActivity.class);
		p.tap(((Panel) Play.get(p.scene, "menuPanel")).group.getActors().get(2));
		assertSocial(p, LeaderboardsScreenActivity.class);

		// A round ending with 0 still submits: the toast is shown, then cancelled.
		endRound(p, 0);
		assertTrue(ShadowToast.showedToast("Submitting Score"));
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	@Test
	public void eachScreenPlacesTheBannerLogsOnePageViewAndSetsTheOptionsMenu() {
		// views is shared across tests, so it is emptied before this sequence is recorded.
		List<String> views = EasyTracker.getTracker().views;
		views.clear();
		Play p = new Play();
		screen(p, SplashPanel.PANEL_ID, Gravity.BOTTOM, false);
		p.toMenu();
		screen(p, MenuPanel.PANEL_ID, Gravity.BOTTOM, false);
		p.tap("menuPanel", "newGame");
		screen(p, GamePanel.PANEL_ID, Gravity.TOP, true);
		Menu m = options(p);
		assertTrue(p.activity.onPrepareOptionsMenu(m));
		assertTrue(m.findItem(R.id.settings).isVisible() && m.findItem(R.id.help).isVisible());
		p.activity.onOptionsItemSelected(m.findItem(R.id.help));
		p.idle(0.1);
		screen(p, GamePanel.PANEL_ID, HIDDEN, false);
		// The first back closes help and the second asks to quit.
		p.back();
		p.back();
		answer(p, "Quit?", BUTTON_POSITIVE);
		p.tap("menuPanel", "scores");
		screen(p, ScoresPanel.PANEL_ID, Gravity.BOTTOM, true);
		p.back();
		p.tap("menuPanel", "credits");
		screen(p, MenuPanel.PANEL_ID, HIDDEN, false);
		p.back();
		p.tap("menuPanel", "scoreloop");
		screen(p, MenuPanel.PANEL_ID, Gravity.BOTTOM, false);
		// Help over a round logs "/help" and then "/game" again, and closing credits logs
		// "/mainMenu" again.
		assertEquals(Arrays.asList("/splash", "/mainMenu", "/game", "/help", "/game", "/mainMenu", "/scores",
				"/mainMenu", "/credits", "/mainMenu", "/social"), views);
	}

	@Test
	public void scoresFileIsReadHighestFirstAndClearingAnsweredNoKeepsIt() throws Exception {
		// Unsorted on disk; read back as A90 F80 H70 I60 D50 G40 E30 B20 J15 C10, with 10 as the
		// lowest.
		String[] lines = { "B,20", "A,90", "C,10", "D,50", "E,30", "F,80", "G,40", "H,70", "I,60", "J,15" };
		writeScores(lines);
		Play p = new Play().toMenu();
		HighScores hs = scores(p);
		StringBuilder order = new StringBuilder();
		for (HighScores.ScoreItem item : hs.scores)
			order.append(item.name);
		assertEquals("AFHIDGEBJC", order.toString());
		assertEquals(10, hs.lowestScore);
		p.tap("menuPanel", "settings");
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clear_scores)).setChecked(true);
		answer(p, "Settings", BUTTON_POSITIVE);
		// Answering no to Confirm leaves both the list in memory and the file exactly as written.
		answer(p, "Confirm", BUTTON_NEGATIVE);
		assertEquals(10, hs.scores.size());
		assertEquals("A", hs.scores.get(0).name);
		assertEquals(Arrays.asList(lines), Files.readAllLines(new File(p.activity.getFilesDir(), "scores.txt").toPath()));
		p.tap("menuPanel", "settings");
		// The clear box is unchecked again the next time settings opens.
		assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clear_scores)).isChecked());
	}

	@Test
	public void aScoreBelowTheListsNewLowestAsksNoName() {
		Play p = new Play().toMenu();
		endRound(p, 5000);
		enterName("ZED");
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		p.tap("scoresPanel", "newGame");
		endRound(p, 1150);
		assertFalse("1150 is below the list's lowest, 1200", entry.isShowing());
		// The tenth entry is still 1200, so 1150 was not added.
		assertEquals(1200, scores(p).scores.get(9).score);
	}

	/** Starts a round if on the menu, sets its score and lets its clock run out until the scores screen shows. */
	private static void endRound(Play p, int score) {
		// From the scores panel the caller must start the round, since only the menu's new game
		// button is tapped here.
		if (p.activePanel().getPanelId() == MenuPanel.PANEL_ID)
			p.tap("menuPanel", "newGame");
		set(p.scene, "score", score);
		set(p.scene, "timeRemaining", 0.5f);
		// Up to 60 idles of 0.25 s, 15 s in all; it gives up without failing, so callers check the
		// panel themselves.
		for (int i = 0; i < 60 && p.activePanel().getPanelId() != ScoresPanel.PANEL_ID; i++)
			p.idle(0.25);
	}

	private static void enterName(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.PlayerName)).setText(name);
		d.getButton(BUTTON_POSITIVE).performClick();
	}

	private static void answer(Play p, String title, int button) {
		// The short idle lets a dialog posted for the next frame appear; the title check keeps the
		// wrong dialog from being answered.
		p.idle(0.05);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		// A frame after the click lets the answer take effect before the caller checks it.
		p.idle(0.1);
	}

	private static void assertSocial(Play p, Class<? extends Activity> screen) {
		IntentForResult started = p.started(screen);
		// Social reports showing while the started screen is open and stops once the result
		// returns.
		assertTrue(Interfaces.Social.isShowing());
		shadowOf(p.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertFalse(Interfaces.Social.isShowing());
	}

	private static void screen(Play p, int panel, int ad, boolean optionsMenu) {
		p.idle(0.1);
		assertEquals(panel, p.activePanel().getPanelId());
		assertEquals(ad, adPlace(p));
		// onPrepareOptionsMenu returning true is taken as the menu being offered on this screen.
		assertEquals(optionsMenu, p.activity.onPrepareOptionsMenu(options(p)));
	}

	private static Menu options(Play p) {
		// A fresh menu is inflated each time, so item visibility from an earlier call doesn't
		// carry over.
		Menu m = new RoboMenu(p.activity);
		p.activity.onCreateOptionsMenu(m);
		return m;
	}

	/** Vertical gravity of the banner, or HIDDEN. */
	private static int adPlace(Play p) {
		View ad = p.activity.findViewById(R.id.ad);
		if (ad.getVisibility() != View.VISIBLE)
			return HIDDEN;
		// Only the vertical part counts: BOTTOM combined with CENTER_HORIZONTAL gives BOTTOM.
		return ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
	}

	/** Presses back without running a frame, so the state right after the key shows. */
	private static void backKey(Play p) {
		p.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static HighScores scores(Play p) {
		return (HighScores) Play.get(p.scene, "highscores");
	}

	private static void writeScores(String... lines) throws Exception {
		// Mode 0 is Context.MODE_PRIVATE, so any existing file is overwritten; every line, the
		// last one included, ends in "\n".
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("scores.txt", 0)) {
			out.write((String.join("\n", lines) + "\n").getBytes());
		}
	}

	private static void set(Object o, String name, Object value) {
		try {
			// getDeclaredField looks only at the runtime class itself, so an inherited field fails
			// with an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
