/*
 * Tests Grid on its own, without the game screen: each board is built by grid, which makes a new
 * Grid with a Recorder listener, resets it and paints the rows. evaluate then steps process in
 * 0.05 s ticks, and the Recorder keeps what the grid reported: pops, collected specials, drop
 * sizes, the finish totals and the empty count at a lock. board, column and mask turn the result
 * back into strings for comparison. gridLockTakesTheRemovedGemsOffTheScreen instead runs a full
 * game to check the shown gems.
 */
package com.dorralia.gellypop;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grid's rules on boards set up cell by cell: a hex digit is a gem type, '.' an empty cell, top row first. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {
	/** Type (x + 2y) % 5: no line and no swap that would make one. */
	static final String[] LATTICE = { "0123401", "2340123", "4012340", "1234012", "3401234", "0123401", "2340123", "4012340" };
	/** The lattice with valid swaps kept to x 4..6, rows 3..5, so an evaluation elsewhere ends without a refill. */
	static final String[] PLAYABLE = { "0123401", "2340123", "4012340", "1234012", "3401232", "0123421", "2340123", "4012340" };

	/**
	 * One Recorder per test instance, emptied by every grid call, so only the current board's
	 * events are kept.
	 */
	private final Recorder rec = new Recorder();
	private Grid grid;

	@Before
	public void start() {
		new Play(); // the game's start runs Gem.init
	}

	@Test
	public void linesOfThreeOrMoreAndSameGemsTouchingThemPop() {
		grid("1113401", "2340123", "4012340", "0234012", "0401232", "0103421", "0300123", "4012340");
		grid.evaluate(false);
		// Ticks stop at the first reported pops, up to 100 ticks (5 s), so only the first wave is
		// masked.
		for (int i = 0; i < 100 && rec.popped.isEmpty(); i++)
			grid.process(0.05f);
		// a row of 3, a column of 4, a column of 3 with a touching gem of its type
		assertArrayEquals(new String[] { "###....", ".......", ".......", "#......", "#.#....", "#.#....", "#.##...", "......." },
				mask(rec.popped));
	}

	@Test
	public void cascadeRaisesTheMultiplierAndGravityFillsFromAbove() {
		grid("0123401", "2340123", "4012340", "1234012", "3401232", "0143421", "0220123", "3332340");
		Gem fallen = grid.getGem(0, 6);
		evaluate();
		// 3 gems at 5 x1, then the 2s dropping onto (3,7) make a second line: 6 gems so far, 5 x3 each
		assertArrayEquals(new int[] { 0, 0, 15 + 45, 6, 2, 3 }, rec.finished);
		assertEquals("NICE !", rec.encourager);
		assertSame(fallen, grid.getGem(0, 7));
		// holes stay at the top while a valid swap is left
		assertArrayEquals(new String[] { "....401", "0..3123", "2120340", "4342012", "1014232", "3231421", "0403123", "0140340" },
				board());
	}

	@Test
	public void specialsAreCollectedWithPowerUpPointsAndTime() {
		grid("0123401", "2340123", "49b2340", "1234012", "3401232", "0123421", "2340123", "4015340");
		evaluate();
		// two touching specials (500 each) and one on the bottom row (1000); the time special adds 10 s
		List<Integer> types = new ArrayList<>();
		for (Gem g : rec.collected)
			types.add(g.GemType);
		assertEquals(List.of(9, 11, 5), types);
		// The finish numbers are time, powerup, score, matchCount, comboCount and mostGels, as
		// Recorder stores them.
		assertArrayEquals(new int[] { 10, 2000, 15, 3, 1, 3 }, rec.finished);
	}

	@Test
	public void specialsMoveFillAndClearTheGrid() {
		// Row 0 has holes at x 1 and 3, and column 5 reads "024132.4" top down.
		String[] holes = { "0.2.401", "2340123", "4012340", "1234012", "3401232", "0123421", "23401.3", "4012340" };
		// bumpLeft packs row 0 to the left and bumpRight to the right; throwUp moves column 5's
		// gems up past the hole, and applyGravity moves them down.
		grid(holes).bumpLeft();
		assertEquals("02401..", board()[0]);
		grid(holes).bumpRight();
		assertEquals("..02401", board()[0]);
		grid(holes).throwUp();
		assertEquals("0241324.", column(5));
		grid(holes).applyGravity();
		assertEquals(".0241324", column(5));
		Gem kept = grid(holes).getGem(0, 0);
		grid.fillGrid();
		// Exactly three gems drop in one batch, for the two holes in row 0 and the one in column
		// 5, while gems already there stay.
		assertEquals(List.of(3), rec.drops);
		assertTrue(grid.isGridFull());
		assertSame(kept, grid.getGem(0, 0));

		// a cleared row pops whole, without spreading to the 4 above (3,3)
		grid("0123401", "2340123", "4014340", "1234012", "3401232", "0123421", "2340123", "4012340").clearRow(3);
		evaluate();
		assertArrayEquals(new String[] { ".......", ".......", ".......", "#######", ".......", ".......", ".......", "......." },
				mask(rec.popped));
		grid(PLAYABLE).clearColumn(2);
		evaluate();
		assertEquals(8, rec.popped.size());
		// Column 2 stays empty, since PLAYABLE keeps a valid swap and the evaluation ends without
		// a refill.
		assertEquals("........", column(2));
	}

	@Test
	public void noValidSwapRefillsThenGridLockRemovesTwenty() {
		grid("...3401", "2340123", "4012340", "1234012", "3401234", "0123401", "2340123", "4012340");
		evaluate();
		// Three holes on a board with no swap are refilled in one drop of 3.
		assertEquals(3, (int) rec.drops.get(0));
		// the lattice with nine time specials apart from each other: still no valid swap
		grid("b12b40b", "2340123", "4012340", "b23b01b", "3401234", "0123401", "b34b12b", "4012340");
		int specials = (Integer) Play.get(grid, "specialsCount");
		evaluate();
		// The refill finds nothing to drop (0 gems), so the grid locks, with 20 cells empty at
		// that moment.
		assertEquals(List.of(0), rec.drops);
		assertEquals(List.of(20), rec.emptyAtLock);
		// the specials it removes no longer count against new ones
		long left = String.join("", board()).chars().filter(c -> c == 'b').count();
		// e.g. if 4 of the 9 specials are left, the count falls by 5.
		assertEquals(specials - (9 - left), (int) Play.get(grid, "specialsCount"));
	}

	@Test
	public void gridLockTakesTheRemovedGemsOffTheScreen() {
		Play play = new Play().toMenu();
		play.tap("menuPanel", "newGame");
		play.idle(1);
		grid = (Grid) Play.get(play.scene, "grid");
		paint(grid, LATTICE);
		grid.evaluate(false);
		// Waits up to 20 idles of 0.5 s for the evaluation to end, then one more second for the
		// screen to catch up.
		for (int i = 0; i < 20 && grid.getIsEvaluating(); i++)
			play.idle(0.5);
		play.idle(1);
		for (Actor a : ((GamePanel) Play.get(play.scene, "gamePanel")).gemGroup.getActors()) {
			Gem g = (Gem) a;
			assertSame("a gem is shown that is not on the grid", g, grid.getGem(g.GridX, g.GridY));
		}
	}

	/**
	 * Only types are changed on existing gems, so the grid must already be full; '.' empties the
	 * cell in the row-major array, index y * GRID_WIDTH + x. A hex digit sets the type, e.g. 'b'
	 * gives 11.
	 */
	static void paint(Grid grid, String... rows) {
		Gem[] cells = (Gem[]) Play.get(grid, "gemGrid");
		for (int y = 0; y < Grid.GRID_HEIGHT; y++)
			for (int x = 0; x < Grid.GRID_WIDTH; x++) {
				char c = rows[y].charAt(x);
				if (c == '.')
					cells[y * Grid.GRID_WIDTH + x] = null;
				else
					grid.getGem(x, y).GemType = Character.digit(c, 16);
			}
	}

	private Grid grid(String... rows) {
		grid = new Grid(rec);
		grid.reset();
		paint(grid, rows);
		// Anything recorded while the board was built is dropped.
		rec.clear();
		return grid;
	}

	/** Runs the evaluation until it ends or the grid locks. */
	private void evaluate() {
		grid.evaluate(false);
		// At most 500 ticks, 25 s of game time; the loop also stops at the first lock, so the
		// grid's reaction to it is not run.
		for (int i = 0; i < 500 && grid.getIsEvaluating() && rec.emptyAtLock.isEmpty(); i++)
			grid.process(0.05f);
	}

	private String cell(int x, int y) {
		Gem g = grid.getGem(x, y);
		if (g == null)
			return ".";
		// Each gem's own coordinates must match the cell it is found in.
		assertTrue(g.GridX == x && g.GridY == y);
		return Integer.toHexString(g.GemType);
	}

	private String[] board() {
		String[] rows = new String[Grid.GRID_HEIGHT];
		for (int y = 0; y < rows.length; y++) {
			rows[y] = "";
			for (int x = 0; x < Grid.GRID_WIDTH; x++)
				rows[y] += cell(x, y);
		}
		return rows;
	}

	private String column(int x) {
		String s = "";
		for (int y = 0; y < Grid.GRID_HEIGHT; y++)
			s += cell(x, y);
		return s;
	}

	private static String[] mask(List<Gem> gems) {
		char[][] m = new char[Grid.GRID_HEIGHT][Grid.GRID_WIDTH];
		for (char[] row : m)
			java.util.Arrays.fill(row, '.');
		for (Gem g : gems)
			m[g.GridY][g.GridX] = '#';
		String[] rows = new String[m.length];
		for (int y = 0; y < m.length; y++)
			rows[y] = new String(m[y]);
		return rows;
	}

	private class Recorder implements Grid.GridListener {
		final List<Gem> popped = new ArrayList<>(), collected = new ArrayList<>();
		final List<Integer> drops = new ArrayList<>(), emptyAtLock = new ArrayList<>();
		int[] finished;
		String encourager;

		void clear() {
			popped.clear();
			collected.clear();
			drops.clear();
			emptyAtLock.clear();
			finished = null;
		}

		@Override
		public void onCollectSpecial(Grid.CollectSpecialEventArgs e) {
			collected.add(e.gem);
			// Every special gets the same position and the next slot, 0 for the first.
			e.pos = new Vector2(0, 0);
			e.slot = collected.size() - 1;
		}

		@Override
		public void onPopGem(Gem g, String miniText, int index) {
			popped.add(g);
		}

		@Override
		public void onFinished(int time, int powerup, int score, int matchCount, int comboCount, int mostGels, String encourager, int id) {
			finished = new int[] { time, powerup, score, matchCount, comboCount, mostGels };
			this.encourager = encourager;
		}

		@Override
		public void onDropGems(ArrayList<Gem> gems) {
			drops.add(gems.size());
		}

		@Override
		public void onGridLock() {
			// Cells are counted when the lock is reported, before anything the grid does after it.
			int empty = 0;
			for (int y = 0; y < Grid.GRID_HEIGHT; y++)
				for (int x = 0; x < Grid.GRID_WIDTH; x++)
					if (grid.getGem(x, y) == null)
						empty++;
			emptyAtLock.add(empty);
		}

		@Override
		public void onHintsShown(Gem a, Gem b) {
		}
	}
}
