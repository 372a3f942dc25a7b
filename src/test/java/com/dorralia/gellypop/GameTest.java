/*
 * Plays whole games on the Android activity under Robolectric, driving it through Play's idle,
 * tap, drag and back helpers and reading the game's private fields by name. Rounds start through
 * newGame, which opens a game from the menu and then repaints the gem types with GridTest.paint,
 * so the boards below are exact. Drawing is observed through the static SpriteBatch.target hook,
 * which one test sets and noTarget clears after every test.
 */
package com.dorralia.gellypop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.scoreloop.client.android.ui.EntryScreenActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** GridTest.PLAYABLE with 4 4 on the bottom row: swapping (2,6) and (2,7) makes the only line. */
	static final String[] ROUND = { "0123401", "2340123", "4012340", "1234012", "3401232", "0123421", "2340123", "4412340" };
	/** Swapping (4,0) and (4,1) makes a row of 2s; the bottom row holds specials 5 9 11 8 6; (0,5)-(1,5) stays a valid swap. */
	static final String[] SPECIALS = { "0122401", "2340223", "4012340", "1234012", "1401234", "0123401", "2340123", "4059b86" };

	/**
	 * A new Play is made by each test; grid is set only by newGame.
	 */
	private Play play;
	private Grid grid;

	@After
	public void noTarget() {
		// The hook is static, so a capturing lambda would otherwise keep running in later tests.
		SpriteBatch.target = null;
	}

	@Test
	public void menuTitleCyclesColoursAndButtonsReachTheirScreens() {
		play = new Play().toMenu();
		MenuPanel menu = (MenuPanel) Play.get(play.scene, "menuPanel");
		TextureRegion title = (TextureRegion) Play.get(menu, "title");
		// The title's expected draw spot: centred across the 480-wide screen with integer
		// division, and its top 24 px below the top of the 854-high screen.
		float titleX = (480 - title.getRegionWidth()) / 2, titleY = 854 - 24 - title.getRegionHeight();
		float[] tint = new float[3];
		// Only the draw call at the title's spot and width is recorded, so other sprites drawn in
		// the same frame don't overwrite the tint.
		SpriteBatch.target = (t, sx, sy, sw, sh, x, y, ox, oy, w, h, scx, scy, r, c) -> {
			if (x == titleX && y == titleY && w == title.getRegionWidth()) {
				tint[0] = c.r;
				tint[1] = c.g;
				tint[2] = c.b;
			}
		};
		play.idle(0.1);
		assertArrayEquals(new float[] { 0.6f, 0, 0 }, tint, 0.01f);
		play.idle(15);
		assertArrayEquals(new float[] { 0.48f, 0, 0.73f }, tint, 0.01f);

		List<Actor> buttons = menu.group.getActors(); // 4096..4102 top down
		play.tap(buttons.get(3));
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.isShowing());
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		play.idle(0.1);
		assertFalse(settings.isShowing());
		WebView web = play.activity.findViewById(R.id.help_view);
		play.tap(buttons.get(4));
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("file:///android_asset/data/help/index.html", shadowOf(web).getLastLoadedUrl());
		play.back();
		play.tap(buttons.get(5));
		assertEquals("file:///android_asset/data/help/credits.html", shadowOf(web).getLastLoadedUrl());
		play.back();
		assertEquals(View.GONE, web.getVisibility());
		// The leaderboard and social buttons start other activities, and the menu panel stays
		// active behind them.
		play.tap(buttons.get(2));
		play.started(LeaderboardsScreenActivity.class);
		play.tap(buttons.get(6));
		play.started(EntryScreenActivity.class);
		assertEquals(MenuPanel.PANEL_ID, play.activePanel().getPanelId());
		play.tap(buttons.get(1));
		assertEquals(ScoresPanel.PANEL_ID, play.activePanel().getPanelId());
		play.back();
		play.tap(buttons.get(0));
		assertEquals(GamePanel.PANEL_ID, play.activePanel().getPanelId());
	}

	@Test
	public void roundSwapsPopsReboundsHintsAndRunsTheClock() {
		newGame(ROUND);
		List<Actor> gems = ((GamePanel) field("gamePanel")).gemGroup.getActors();
		assertTrue(grid.isGridFull());
		assertEquals(56, gems.size());
		// (5,0) and (6,0) make no line, so the swap animates out and returns, leaving the grid
		// unchanged.
		Gem a = grid.getGem(5, 0), b = grid.getGem(6, 0);
		float ax = a.x;
		assertFalse(grid.validateSwap(a, b));
		tap(a);
		tap(b);
		assertTrue(a.x > ax); // on its way to b and back
		play.idle(0.5);
		assertEquals(ax, a.x, 0);
		assertSame(a, grid.getGem(5, 0));

		Gem above = grid.getGem(0, 6);
		// This swap puts three 4s at x 0..2 on row 7: 3 gems go (56 to 53) for 15 points, 5 each.
		// Column 0 drops by one, so (0,6) lands on (0,7) and (0,0) is left empty.
		tap(grid.getGem(2, 6));
		tap(grid.getGem(2, 7));
		play.idle(2);
		assertEquals(15, score());
		assertEquals(53, gems.size());
		assertSame(above, grid.getGem(0, 7));
		assertEquals(((GamePanel) field("gamePanel")).getScenePos(0, 7).y, above.y, 0);
		assertNull(grid.getGem(0, 0));
		// No hint shows right after the move; five quiet seconds later the candidate pair pulses.
		assertFalse(pulsing(grid.candidateGemA));
		play.idle(5);
		assertTrue(pulsing(grid.candidateGemA) && pulsing(grid.candidateGemB));
		assertTrue(grid.validateSwap(grid.candidateGemA, grid.candidateGemB));

		Gem d = grid.getGem(5, 4), e = grid.getGem(5, 5);
		// Both points are offset inside the gems, as in tap, and the drag goes from d down towards
		// e.
		play.drag(d.x + 30, d.y + 50, e.x + 30, e.y + 30); // downward from (5,4)
		play.idle(3);
		assertEquals(5, d.GridY);
		assertTrue(score() > 15);

		VxProgressBar bar = (VxProgressBar) Play.get(field("gamePanel"), "barTimer");
		Vibrator vibrator = (Vibrator) play.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(2, Play.get(bar, "currentBarColorIndex")); // green
		assertNull(shadowOf(vibrator).getPattern());
		// Idles exactly until 89 s remain. At that point the bar turns yellow and the vibrator
		// starts the pattern (0 delay, then 100 ms on/off); 45 s later, at 44 s left, the bar is
		// red.
		play.idle(time() - 89);
		assertEquals(89, time(), 0.5);
		assertEquals(1, Play.get(bar, "currentBarColorIndex")); // yellow
		assertArrayEquals(new long[] { 0, 100, 100, 100, 100, 100, 100, 100 }, shadowOf(vibrator).getPattern());
		play.idle(45);
		assertEquals(0, Play.get(bar, "currentBarColorIndex")); // red
	}

	@Test
	public void specialsGoOnHandAndWorkWhenTapped() {
		newGame(SPECIALS);
		play.idle(15);
		float before = time();
		// The swap makes the row of 2s, and the specials are collected. Type 11, which GridTest
		// treats as the time special, never reaches the hand; the time check below shows it was
		// spent at once.
		tap(grid.getGem(4, 0));
		tap(grid.getGem(4, 1));
		play.idle(2);
		Gem[] hand = (Gem[]) field("specialsOnHand");
		int[] types = new int[hand.length];
		for (int i = 0; i < hand.length; i++)
			types[i] = hand[i] == null ? -1 : hand[i].GemType;
		assertArrayEquals(new int[] { 5, 9, 8, 6, -1, -1 }, types);
		assertEquals(8 * 21 + 5 * 1000, score()); // 8 gems x 4.33, five specials from the bottom row
		assertTrue(time() > before + 8);
		Stats stats = (Stats) field("stats");

		tap(hand[0]); // bump left: row 1 "23...01" becomes "2301..."
		assertNotNull(grid.getGem(3, 1));
		assertNull(grid.getGem(6, 1));
		assertNull(hand[0]);
		tap(hand[2]); // fill
		assertTrue(grid.isGridFull());
		assertNull(hand[2]);
		tap(hand[3]); // bump right is refused on a full grid
		assertNotNull(hand[3]);
		// The refused bump right is not counted, only the bump left and the fill.
		assertEquals(2, stats.powerUpsUsed);

		Gem row = hand[1];
		// A row special is armed by the first tap and fired by the tap on a target gem. After row
		// 7 pops and the columns drop, the top row is left empty.
		tap(row);
		assertSame(row, field("activeSpecial"));
		tap(grid.getGem(3, 7));
		play.idle(2);
		assertNull(hand[1]);
		assertEquals(3, stats.powerUpsUsed);
		for (int x = 0; x < Grid.GRID_WIDTH; x++)
			assertNull(grid.getGem(x, 0));
	}

	@Test
	public void gameOverShowsScoresAndNamedHighScoreJoinsTheList() {
		newGame(SPECIALS);
		tap(grid.getGem(4, 0));
		tap(grid.getGem(4, 1));
		play.idle(2);
		int score = score();
		GamePanel game = (GamePanel) field("gamePanel");
		// Idles past the remaining time; a further 5 s passes before the scores panel takes over.
		play.idle(time() + 0.5);
		assertTrue((Boolean) Play.get(game, "isGameOver"));
		play.idle(5);
		assertEquals(ScoresPanel.PANEL_ID, play.activePanel().getPanelId());
		// the finished game-over thread is let go
		assertEquals(0, ((Array<?>) Play.get(VxManagedThreadProcessor.instance, "toRemove")).size);
		ScoresPanel scores = (ScoresPanel) field("scoresPanel");
		// The label uses grouping separators from the default locale, e.g. 5168 shows as "5,168"
		// in English.
		assertEquals(String.format("%,d", score), Play.get(Play.get(scores, "labelScore"), "text"));

		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(entry.isShowing());
		((EditText) entry.findViewById(R.id.PlayerName)).setText("ZED");
		entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		play.idle(0.1);
		HighScores highscores = (HighScores) field("highscores");
		// The list keeps ten entries, so the old lowest drops out when ZED joins at the top.
		assertEquals(10, highscores.scores.size());
		assertEquals("ZED," + score, highscores.scores.get(0).toString());
		List<Actor> rows = ((com.badlogic.gdx.scenes.scene2d.Group) Play.get(scores, "groupItems")).getActors();
		assertEquals("ZED", Play.get(rows.get(0), "player"));
	}

	@Test
	public void scoreCountsUpByOneAndFloatingTextKeepsItsMoveAndHitBox() {
		// A fresh Play is used here only for its fonts and stage; no game is started.
		play = new Play();
		BitmapFont font = (BitmapFont) field("fontBlueSmall");
		VxAnimatedNumber number = new VxAnimatedNumber("score", 0, VxLabel.HorzAlignment.Center, 240, 400, font);
		number.setValue(1);
		// The animated number reaches its exact target and stops there, even from 0 to 1.
		number.act(3);
		assertEquals("1", number.getText());

		VxLabel label = new VxLabel("gempop", "+15", VxLabel.HorzAlignment.Center, 240, 400, font);
		label.setHitBoxScale(2, 2); // the box spans -width..width
		// A point half a width left of the origin falls inside the doubled box; one and a half
		// widths to the right falls outside it.
		assertSame(label, label.hit(-label.width / 2, 0));
		assertNull(label.hit(label.width * 1.5f, 0));
		float x = label.x;
		label.animateToDeath(1, VxLabel.PulseType.None, 0, 100, 0, 0.5f);
		((VxStage) field("stage")).addActor(label);
		play.idle(0.5);
		// Half a second after being added to the stage, the label has moved more than 50 px to the
		// right.
		assertTrue(label.x > x + 50);
	}

	/**
	 * The one-second idle lets the new game panel settle before its gem types are overwritten.
	 */
	private void newGame(String... board) {
		play = new Play().toMenu();
		play.tap("menuPanel", "newGame");
		play.idle(1);
		grid = (Grid) field("grid");
		GridTest.paint(grid, board);
	}

	private void tap(Gem g) {
		// The offset of 30 puts the tap inside the gem's cell rather than on its corner.
		play.tap(g.x + 30, g.y + 30);
	}

	private boolean pulsing(Gem g) {
		// A missing candidate counts as not pulsing.
		return g != null && (Boolean) Play.get(g, "isPulsing");
	}

	private Object field(String name) {
		return Play.get(play.scene, name);
	}

	private int score() {
		return (Integer) field("score");
	}

	private float time() {
		return (Float) field("timeRemaining");
	}
}
