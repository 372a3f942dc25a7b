/*
 * Game screen panel that lays out the play area from the top of the stage down: time bar under the
 * banner, then the gem grid, the special-item slots and the animated score. Grid coordinates are
 * turned into stage positions by getScenePos, and gems are added to gemGroup. resume must create
 * the semi-transparent backdrop texture before draw runs. gameOver starts a managed thread that
 * shows GAME OVER, fades the screen, waits, then tells the listener.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GamePanel extends Panel {
	public static final int PANEL_ID = 0x4000;

	/**
	 * Cell size in px; with CELL_PADDING each cell takes 64 px in the layout.
	 */
	public static final int DEFAULT_GRID_CELL_SIZE = 60;

	public static final int SPACING = 16;
	public static final int TIMEBAR_HEIGHT = 32;
	public static final int CELL_PADDING = 4; // TODO: CELL_PADDING must be
												// based on the smallest
												// graphical component of the
												// game
	public static final int AD_HEIGHT = 48;
	public static final int HIGHLIGHT_PADDING = 24;

	public Vector2 gridSize = new Vector2();
	private int gridWidth;
	private int gridHeight;

	private TextureRegion specialSlotTexture;
	private int buttonBarMax;
	
	private float roundLength;
	private float timeRemaining = 0.0f;
	private BitmapFont scoreFont;

	private boolean isGameOver = false;

	// TODO: Cater for portrait/landscape
	public int gridOriginX;
	public int gridOriginY;
	private int specialsY;
	private int gameOverX;
	private int gameOverY;
	private int timeBarY;

	public Group gemGroup;

	private VxProgressBar barTimer;
	private VxAnimatedNumber labelScore;

	private Texture textureBlackAlpha;

	private int topPadding;

	float fullW;

	private Stats stats;

	/**
	 * Takes the grid size from Grid; the layout is worked out once here from the stage size at
	 * construction.
	 */
	public GamePanel(String _name, Stage _stage,
			Panel.PanelListener _panelListener, TextureAtlas atlas, Grid _grid,
			float _roundLength, int _buttonBarMax, 
			BitmapFont _scoreFont) {
		super(_name, _stage, _panelListener);

		roundLength = _roundLength;
		gridWidth = Grid.GRID_WIDTH;
		gridHeight = Grid.GRID_HEIGHT;
		buttonBarMax = _buttonBarMax;
		scoreFont = _scoreFont;

		specialSlotTexture = atlas.findRegion("block40");

		// Without an AppController the banner height is taken as 48 px, not scaled by display
		// density.
		if (Interfaces.AppController != null) {
			topPadding = (int) Interfaces.AppController.dipToPixels(AD_HEIGHT);
		} else {
			topPadding = AD_HEIGHT;
		}
		// each grid cell takes its size plus padding
		gridSize.x = gridWidth * (DEFAULT_GRID_CELL_SIZE + CELL_PADDING);
		// For example a grid 8 cells wide is 8 * 64 = 512 px.
		gridSize.y = gridHeight * (DEFAULT_GRID_CELL_SIZE + CELL_PADDING);

		// The time bar and backdrop are one SPACING wider than the grid.
		fullW = gridSize.x + SPACING;
		// The bar's top edge sits one bar height plus SPACING below the banner space at the top of
		// the stage.
		timeBarY = (int) stage.height() - topPadding - TIMEBAR_HEIGHT - SPACING; // show
																	// under
																	// banner
																	// ad
		barTimer = new VxProgressBar("timeBar",
				roundLength, (stage.width() - fullW) / 2.0f, timeBarY, fullW,
				TIMEBAR_HEIGHT,
				atlas.findRegion("timeBarBackground"),
				atlas.findRegion("timeBarForeground"));
		
		// Each BarColor takes a range of the remaining fraction: red below a quarter, yellow up to
		// half, green above.
		barTimer.getColors().add(barTimer.new BarColor(0.00f, 0.25f, true, new Color(0.9f, 0.0f, 0.0f, 1f)));
		barTimer.getColors().add(barTimer.new BarColor(0.25f, 0.50f, true, new Color(0.9f, 0.9f, 0.0f, 1f)));
		barTimer.getColors().add(barTimer.new BarColor(0.50f, 1.00f, false, Color.GREEN));
		
		group.addActor(barTimer);

		// The grid hangs below the time bar, so gridOriginY is the bottom of the grid.
		gridOriginY = timeBarY - SPACING - (int) gridSize.y;
		gridOriginX = ((int) stage.width() - (int) gridSize.x) / 2;

		// The special slots take one cell-high row under the grid.
		specialsY = gridOriginY - SPACING - DEFAULT_GRID_CELL_SIZE;

		gemGroup = new Group("gems");
		group.addActor(gemGroup);

		BitmapFont.TextBounds tb = scoreFont.getBounds("0");
		// The score is centered SPACING below the slots, moved down by half the height of a digit.
		int scoreY = specialsY - SPACING - tb.height / 2;
		labelScore = new VxAnimatedNumber("score", 0, VxLabel.HorzAlignment.Center,
				stage.width() / 2, scoreY, scoreFont);
		group.addActor(labelScore);

		tb = scoreFont.getBounds("GAME OVER");
		gameOverX = (int) ((stage.width() - tb.width) / 2.0f);
		// GAME OVER is centered horizontally and placed about the middle of the stage, raised by
		// half its height plus 20 px.
		gameOverY = (int) ((stage.height() - tb.height) / 2.0f) + tb.height / 2
				+ 20;

		// Gem is given this panel and the cell sizes, so this must be done before any gem is
		// placed.
		Gem.init(atlas, this, DEFAULT_GRID_CELL_SIZE, CELL_PADDING,
				HIGHLIGHT_PADDING);
	}

	@Override
	public void show() {
		super.show();
		// A new game clears the GAME OVER text left from the last one.
		isGameOver = false;
	}

	@Override
	public int getPanelId() {
		return PANEL_ID;
	}

	public void draw(float delta) {
		SpriteBatch spriteBatch = stage.getSpriteBatch();
		spriteBatch.begin();
		spriteBatch.setColor(1f, 1f, 1f, 1f);
		// The backdrop starts two paddings left of and below the grid origin and stretches the 4x4
		// texture over the grid area.
		spriteBatch.draw(textureBlackAlpha, 
				gridOriginX - CELL_PADDING * 2, gridOriginY - CELL_PADDING * 2,
				fullW, gridSize.y + SPACING, 
				0, 0,
				4, 4, false, false);
		
		// Draws an empty slot for each special item, from 0 to buttonBarMax - 1.
		for (int ii = 0; ii < buttonBarMax; ii++) {
			Vector2 pos = calcSlotPos(ii);
			spriteBatch.draw(specialSlotTexture, pos.x, pos.y, DEFAULT_GRID_CELL_SIZE, DEFAULT_GRID_CELL_SIZE);
		}

		spriteBatch.end();

		// The bar is updated from the last value given to setTimeRemaining before the stage draws
		// it.
		barTimer.setRemaining(timeRemaining);

		doStage(delta);
	}

	@Override
	public void drawPost(float delta) {
		super.drawPost(delta);

		// Drawn after the stage, so the text shows on top of the gems.
		if (isGameOver) {
			SpriteBatch spriteBatch = stage.getSpriteBatch();
			spriteBatch.begin();
			scoreFont.draw(spriteBatch, "GAME OVER", gameOverX, gameOverY);
			spriteBatch.end();
		}
	}

	public void resume() {
		Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
		// Alpha 0.4 gives a see-through dark backdrop behind the grid.
		p.setColor(0.0f, 0.0f, 0.0f, 0.4f);
		p.fill();
		textureBlackAlpha = new Texture(p);
		p.dispose();
	}

	public void setStats(Stats s) {
		stats = s;
	}

	public void setTimeRemaining(float t) {
		timeRemaining = t;
	}

	public void setScore(int score) {
		labelScore.setValue(score);
	}

	public void bringGemToFront(Gem g) {
		// Removing and adding again puts the gem last in the group, so it draws above the other
		// gems; gems not in the group are ignored.
		if (g != null && gemGroup.getActors().contains(g)) {
			gemGroup.removeActor(g);
			gemGroup.addActor(g);
		}
	}

	public Vector2 calcSlotPos(int index) {
		// The row is centered; with 3 slots it is 192 px wide and each next index moves 64 px
		// right.
		float x = (stage.width() - (buttonBarMax * (DEFAULT_GRID_CELL_SIZE + CELL_PADDING))) / 2.0f;
		x += index * (DEFAULT_GRID_CELL_SIZE + CELL_PADDING);
		return new Vector2(x, specialsY);
	}

	public Vector2 getScenePos(int gridX, int gridY) {
		int x = gridX
				* (DEFAULT_GRID_CELL_SIZE + CELL_PADDING)
				+ gridOriginX;
		// Rows count down from the top: with 8 rows, gridY 0 lands at gridOriginY + 452 and gridY
		// 7 at gridOriginY + 4.
		int y = (gridHeight - gridY)
				* (DEFAULT_GRID_CELL_SIZE + CELL_PADDING)
				+ gridOriginY - DEFAULT_GRID_CELL_SIZE;

		return new Vector2(x, y);
	}

	public Vector2 getStagingPos(int gridX, int gridY) {
		Vector2 target = getScenePos(gridX, gridY);
		// Same x as the cell, but one cell pitch above the top of the stage, so a gem can start
		// off screen and fall in.
		target.y = (stage.height() + DEFAULT_GRID_CELL_SIZE + CELL_PADDING);

		return target;
	}

	/**
	 * Step-by-step game-over sequence run by the managed thread processor, one process call per
	 * frame, switching on the state field.
	 */
	private class GameOverThread extends VxManagedThread {
		/**
		 * Only needs to differ from STATE_INIT and from STATE_FINISH, which marks the end.
		 */
		public static final int STATE_SLEEPING = STATE_USER;
		private GamePanelListener gpl;

		public GameOverThread(GamePanelListener _gpl) {
			super();
			gpl = _gpl;
		}

		@Override
		public boolean process(float delta) {
			// True while the sequence goes on; unknown states and the finish step give false.
			boolean result = true;
			super.process(delta);
			switch (state) {
			default:
				result = false;
				break;
			case STATE_INIT: // start
				// Makes drawPost show GAME OVER until the next show.
				isGameOver = true;
				// Darkens to alpha 0.8 over 0.5 s while the text is shown.
				Fader.instance.fadeOut(0.8f, 0.5f);
				state = STATE_SLEEPING;
				break;
			case STATE_SLEEPING:
				// Sleeps 4 s, with STATE_FINISH given as the state to use afterwards.
				sleep(STATE_SLEEPING, 4.0f, STATE_FINISH);
				break;
			case STATE_FINISH: // finished
				// Fades back in before telling the listener, so the fade runs on whatever the
				// listener shows next.
				Fader.instance.fadeIn(0.5f);
				gpl.onGameOverFinished();
				result = false;
				break;
			}

			return result;
		}
	}

	/**
	 * Returns at once; the sequence runs through later frames.
	 */
	public void gameOver(GamePanelListener gpl) {

		GameOverThread got = new GameOverThread(gpl);
		VxManagedThreadProcessor.instance.start(got);
	}

	public interface GamePanelListener {
		public void onGameOverFinished();
	}
}
