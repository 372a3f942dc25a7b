/*
 * Runs the whole game as one libGDX screen. show builds the stage, atlas, fonts, the background,
 * particle and text-floater workers, the grid and four panels, then queues the splash screen. Each
 * render first applies any pending new-game and screen-change signals, runs layer-0 workers,
 * advances game logic while isRunning is set, draws the active panel and the fader, then runs
 * layer-1 workers and ticks sound. Buttons, the back key and platform requests only set signals,
 * which the next render applies. Overlays (help, credits, social, settings, alerts) clear the
 * shared isRunning flag and restore it later, which freezes the round timer and grid.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

/**
 * GemClickHandler receives this object as its MainSceneInterface, so it reads isRunning() and
 * activeSpecial() and calls handleSpecial through it.
 */
public class MainScene implements Screen, MainSceneInterface {
	private static final boolean SHOW_FPS = false;
	private static final int SCENE_WIDTH = 480;
	private static final int SCENE_HEIGHT = 854;
	/**
	 * Round length in seconds, because timeRemaining loses the frame delta each logic step. It is
	 * also the cap that increaseTime enforces.
	 */
	private static final int ROUND_LENGTH = 180;
	/**
	 * Size of specialsOnHand. onCollectSpecial searches slots 0 to 5 for a free one.
	 */
	private static final int SPECIALS_MAX_ONHAND = 6;
	/**
	 * Seconds the grid must stay idle (not evaluating) before hints appear.
	 */
	private static final int HINT_DELAY = 5;

	private enum Screens {
		Splash,
		Menu,
		Help,
		Credits,
		Game,
		Scores,
		SocialEntry,
		SocialLeaderboards		
	};

	private int score = 0;
	private float timeRemaining;
	/**
	 * Gates doLogic. show leaves it false, newGame sets it, and overlays and the back key clear
	 * and restore it.
	 */
	private boolean isRunning = false;
	private int sceneWidth, sceneHeight;
	private VxStage stage;
	private Preferences prefs;
	private TextureAtlas atlas;
	private BitmapFont fontRedLarge, fontRedMedium;
	private BitmapFont fontRedSmall;
	private BitmapFont fontBlueSmall;
	private BitmapFont fontTiny;
	private Particles particles;
	private Backgrounder background;
	private HighScores highscores;
	private TextFloater textFloater;
	private GemDropper gemDropper;
	private Grid grid;
	private GemClickHandler gemClickHandler;
	private Stats stats;
	/**
	 * Accumulates idle time. onFinished and newGame reset it to zero.
	 */
	private float hintDelayTimer = 0.0f;
	/**
	 * Indexed by a gem's collectionSlot. A null entry is a free slot.
	 */
	private Gem[] specialsOnHand = new Gem[SPECIALS_MAX_ONHAND];
	/**
	 * Holds a row or column special that was selected and is waiting for a grid gem to aim at.
	 */
	private Gem activeSpecial = null;
	private MainPanelListener mainPanelListener;
	private ScreenChangeSignal signalScreenChange;
	private NewGameSignal signalNewGame;
	private SettingsHandler settingsHandler;
	/**
	 * Stays null until the first screen-change signal runs switchPanel.
	 */
	private Panel activePanel = null;
	private MenuPanel menuPanel;
	private GamePanel gamePanel;
	private ScoresPanel scoresPanel;
	private SplashPanel splashPanel;

	@Override
	public void show() {

		sceneWidth = SCENE_WIDTH;
		sceneHeight = SCENE_HEIGHT;

		// setup the stage and register input processor
		stage = new VxStage(sceneWidth, sceneHeight, true);
		// The stage forwards back-button presses to BackHandler.
		stage.setListener( new BackHandler() );

		atlas = new TextureAtlas(Gdx.files.internal("data/packedGameParts/pack"));

		if (Interfaces.AppController != null)
			Interfaces.AppController.setRequestListener( new AppRequestHandler() );

		Gdx.input.setInputProcessor(stage);

		// Catches the back key so it reaches BackHandler instead of leaving the app.
		Gdx.input.setCatchBackKey(true);
		Fader.instance.init(stage);
		
		prefs = Gdx.app.getPreferences("gamePrefs");

		settingsHandler = new SettingsHandler();

		background = new Backgrounder(stage, atlas);
		VxManagedThreadProcessor.instance.start(background);

		particles = new Particles(stage, atlas);
		// Layer 1 is processed after the panel and fader are drawn in render. Layer 0 runs before
		// game logic.
		particles.threadLayer = 1;
		VxManagedThreadProcessor.instance.start(particles);

		fontRedLarge = new BitmapFont(Gdx.files.internal("data/BorisBlackBloxx/red48.fnt"), Gdx.files.internal("data/BorisBlackBloxx/red48.png"), false);
		fontRedMedium = new BitmapFont(Gdx.files.internal("data/BorisBlackBloxx/red32.fnt"), Gdx.files.internal("data/BorisBlackBloxx/red32.png"), false);
		fontBlueSmall = new BitmapFont(Gdx.files.internal("data/BorisBlackBloxx/blue24.fnt"), Gdx.files.internal("data/BorisBlackBloxx/blue24.png"), false);
		fontRedSmall = new BitmapFont(Gdx.files.internal("data/BorisBlackBloxx/red24.fnt"),Gdx.files.internal("data/BorisBlackBloxx/red24.png"), false);
		fontTiny = new BitmapFont(Gdx.files.internal("data/Arial/white12.fnt"), Gdx.files.internal("data/Arial/white12.png"), false);
		timeRemaining = ROUND_LENGTH;

		highscores = new HighScores();
		grid = new Grid( new GridListener() );
		grid.start();
		gemClickHandler = new GemClickHandler(grid, this);

		signalScreenChange = new ScreenChangeSignal();
		mainPanelListener = new MainPanelListener();
		menuPanel = new MenuPanel("mainMenu", stage, mainPanelListener, atlas);
		scoresPanel = new ScoresPanel("scores", stage, mainPanelListener, atlas, fontRedSmall, fontRedLarge, highscores);
		splashPanel = new SplashPanel("splash", stage, mainPanelListener, atlas, fontTiny );
		gamePanel = new GamePanel("game", stage, mainPanelListener, atlas, grid, ROUND_LENGTH, SPECIALS_MAX_ONHAND, fontRedLarge);
		// The floater's y is the vertical middle of the grid area of the game panel.
		textFloater = new TextFloater(stage, fontRedMedium, gamePanel.gridOriginY + (gamePanel.gridSize.y / 2));
		VxManagedThreadProcessor.instance.start(textFloater);
		
		SoundManager.instance.init();
		// Volumes stored by SettingsHandler.onFinished, defaulting to 0.8 on the first run.
		float volMusic = prefs.getFloat("volumeMusic", 0.8f);
		float volEffects = prefs.getFloat("volumeEffects", 0.8f);
		SoundManager.instance.setVolumes(volMusic, volEffects);
		
		gemDropper = new GemDropper();
		gemDropper.start();

		// resume() calls into the game, scores and menu panels and the fader, so it must run after
		// all of them are built.
		resume();
		// The first render applies this before drawing, so activePanel is set when draw is first
		// called.
		signalScreenChange.set( Screens.Splash );
		signalNewGame = new NewGameSignal();
	}

	@Override
	public void render(float delta) {

		// newGame sets the screen-change signal, so processing it first lets the switch to the
		// game panel happen in the same render.
		signalNewGame.process();
		signalScreenChange.process();
		
		VxManagedThreadProcessor.instance.process(0, delta);

		if (isRunning) {
			doLogic(delta);
		}

		activePanel.draw(delta);
		Fader.instance.draw(delta);

		if (activePanel != null)
			activePanel.drawPost(delta);

		VxManagedThreadProcessor.instance.process(1, delta);

		SoundManager.instance.tick(delta);
	}

	/**
	 * Draws the frame rate and Gem.errorText at (4,16) in its own begin/end batch pass.
	 */
	private void fps() {
		SpriteBatch spriteBatch = stage.getSpriteBatch();
		spriteBatch.begin();
		int fps = Gdx.graphics.getFramesPerSecond();
		String text = String.format("%d  %s", fps, Gem.errorText);
		fontTiny.draw(spriteBatch, text, 4, 16);
		spriteBatch.end();
	}

	/**
	 * The grid and the gem dropper advance every running step. The round clock and the hint timer
	 * only advance while the grid is not evaluating, so cascades cost no round time.
	 */
	private void doLogic(float delta) {
		grid.process(delta);
		gemDropper.process(delta);

		if (!grid.getIsEvaluating()) {

			hintDelayTimer += delta;
			// At about 60 frames per second, hints appear after roughly 300 idle frames (5 s).
			if (hintDelayTimer > HINT_DELAY) {
				grid.showHints(true);
			}

			timeRemaining -= delta;
			// Clearing isRunning here ends doLogic calls, so game over is handled once. Clamping
			// to 0 stops a negative time from being shown.
			if (timeRemaining <= 0 && isRunning) {
				timeRemaining = 0;
				isRunning = false;
				stats.end();

				if (Interfaces.Social != null)
					Interfaces.Social.submitScore(score);

				GamePanel.GamePanelListener listener = new GamePanel.GamePanelListener() {
					@Override
					public void onGameOverFinished() {
						// score is read when the game-over animation finishes. It counts as a new
						// high score only if it beats the lowest stored score.
						scoresPanel.setScore(score, score > highscores.lowestScore);
						signalScreenChange.set( Screens.Scores );
					}
				};

				gamePanel.gameOver( listener );
			}
		}
		// Refreshed every step so the panel shows the clock and score as they stand.
		gamePanel.setTimeRemaining(timeRemaining);
		gamePanel.setScore(score);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		gamePanel.resume();
		scoresPanel.resume();
		menuPanel.resume();

		Fader.instance.resume();
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {

	}

	/**
	 * Caps the clock at a full round. For example, 175 s left plus a 10 s bonus gives 180, not
	 * 185.
	 */
	private void increaseTime(float pts) {
		timeRemaining += pts;
		if (timeRemaining > ROUND_LENGTH)
			timeRemaining = ROUND_LENGTH;
	}

	private void increaseScore(int pts) {
		score += pts;
	}

	@Override
	public void handleSpecial(Gem gem) {

		// The previously armed special loses its highlight first, so only the newly selected gem
		// stays lit.
		if (activeSpecial != null)
			activeSpecial.setHighlight(false);

		// selecting the armed special again disarms it; a grid gem selected while a row/column
		// special is armed fires that special; otherwise the selected gem is used as a special

		if (activeSpecial == gem)
		{
			// Selecting the armed special again disarms it. Its highlight was already removed
			// above, and no evaluation runs.
			activeSpecial = null;
		}
		else {
			gem.setHighlight( true );
			// A negative collectionSlot marks a gem that is not sitting in a hand slot, so it is
			// treated as the target.
			if( activeSpecial != null && gem.collectionSlot < 0 ){
				// activeSpecial is only ever set for GEM_HORZ or GEM_VERT, so these two cases
				// cover every armed special. The target's row or column is cleared, and the
				// special is consumed.
				switch( activeSpecial.GemType ){
					case Gem.GEM_HORZ:
						grid.clearRow(gem.GridY);
						clearSpecial(activeSpecial);
						grid.showHints( false );
						stats.addPowerUp(1);
						break;
					case Gem.GEM_VERT:
						grid.clearColumn(gem.GridX);
						clearSpecial(activeSpecial);
						grid.showHints( false );
						stats.addPowerUp( 1 );
						break;
				}
			}
			else {
				switch (gem.GemType) {
					case Gem.GEM_LEFT:
						// A directional special is refused when the grid is full. Its highlight is
						// undone and the method returns before evaluation, leaving the gem in its
						// slot.
						if( grid.isGridFull() ){
							gem.setHighlight( false );
							return;
						}
						grid.bumpLeft();
						clearSpecial(gem);
						grid.showHints( false );
						stats.addPowerUp( 1 );
						break;
					case Gem.GEM_RIGHT:
						if( grid.isGridFull() ){
							gem.setHighlight( false );
							return;
						}
						grid.bumpRight();
						clearSpecial(gem);
						grid.showHints( false );
						stats.addPowerUp( 1 );
						break;
					case Gem.GEM_UP:
						if( grid.isGridFull() ){
							gem.setHighlight( false );
							return;
						}
						grid.throwUp();
						clearSpecial(gem);
						grid.showHints( false );
						stats.addPowerUp( 1 );
						break;
					case Gem.GEM_DOWN:
						if( grid.isGridFull() ){
							gem.setHighlight( false );
							return;
						}
						grid.fillGrid();
						clearSpecial(gem);
						grid.showHints( false );
						stats.addPowerUp( 1 );
						break;
					case Gem.GEM_HORZ:
						// Arming only: the gem stays highlighted in its slot until a grid gem is
						// selected.
						activeSpecial = gem;
						break;
					case Gem.GEM_VERT:
						activeSpecial = gem;
						break;
				}
			}

			// Runs for every path except disarming and the full-grid refusals, which return or
			// skip this branch.
			grid.evaluate( false );
		}
	}

	/**
	 * Consumes a hand special: pops it from the grid, frees its slot and starts the last particle
	 * effect at the gem's centre. gem.collectionSlot must be 0 to 5, since it indexes
	 * specialsOnHand directly.
	 */
	private void clearSpecial( Gem gem ){
		activeSpecial = null;
		grid.popGem(gem);
		specialsOnHand[gem.collectionSlot] = null;
		ParticleEffect effect = particles.getLast();
		effect.setPosition(gem.x + Gem.gridCellSize / 2, gem.y + Gem.gridCellSize / 2);
		effect.start();
	}

	/**
	 * Handles back presses in priority order: the help overlay, then credits, then the active
	 * panel.
	 */
	private class BackHandler implements VxStage.StageListener {
		@Override
		public void onBackButton() {

			if( Interfaces.Help != null && Interfaces.Help.isShowing() ){
				Interfaces.Help.close();

				Panel returnPanel = Interfaces.Help.getFromPanel();
				// Restores the isRunning value that help() handed to Help.show when the overlay
				// opened.
				isRunning = Interfaces.Help.getIsRunning();

				// Returns to whichever panel help was opened from. Any other panel leaves the
				// screen unchanged.
				if( returnPanel == menuPanel )
					signalScreenChange.set( Screens.Menu );
				else if( returnPanel == gamePanel )
					signalScreenChange.set( Screens.Game );
				else if( returnPanel == scoresPanel )
					signalScreenChange.set( Screens.Scores );
			}
			else if( Interfaces.Credits != null && Interfaces.Credits.isShowing() ){
				Interfaces.Credits.close();
				signalScreenChange.set( Screens.Menu );
			}
			else
				switch (activePanel.getPanelId()) {
					case MenuPanel.PANEL_ID:
						if (Interfaces.YesNoAlert != null)
							Interfaces.YesNoAlert.show("Exit?", "Do really want to exit the game?", "Yes", "No", new YesNoAlertInterface.ResultListener() {
								@Override
								public void onFinished(boolean result) {
									if (result && Interfaces.AppController != null)
										Interfaces.AppController.endApplication();
								}
							});
						break;
					case GamePanel.PANEL_ID:
						// The game pauses while the alert is up. It resumes only if the player
						// answers No.
						isRunning = false;
						if (Interfaces.YesNoAlert != null)
							Interfaces.YesNoAlert.show("Quit?", "Do really want to quit this game?", "Yes", "No", new YesNoAlertInterface.ResultListener() {
								@Override
								public void onFinished(boolean result) {
									if (result)
										signalScreenChange.set( Screens.Menu );
									else
										isRunning = true;
								}
							});
						break;
					case ScoresPanel.PANEL_ID:
						signalScreenChange.set( Screens.Menu );
						break;
				}
		}
	}

	/**
	 * Maps panel actions to signals. Because all these constants share one switch, their values
	 * must be distinct for the code to compile.
	 */
	private class MainPanelListener implements Panel.PanelListener {
		@Override
		public void onAction(Panel p, int action, Object args) {
			switch (action) {
				case MenuPanel.BUTTON_NEWGAME:
				case ScoresPanel.BUTTON_NEWGAME:
					signalNewGame.set();
					break;
				case MenuPanel.BUTTON_LOCAL_SCORES:
					signalScreenChange.set( Screens.Scores );
					break;
				case MenuPanel.BUTTON_GLOBAL_SCORES:
				case ScoresPanel.BUTTON_SOCIAL:
					signalScreenChange.set( Screens.SocialLeaderboards );
					break;
				case MenuPanel.BUTTON_SETTINGS:
					settingsHandler.show();
					break;
				case MenuPanel.BUTTON_HELP:
					signalScreenChange.set( Screens.Help );
					break;
				case MenuPanel.BUTTON_CREDITS:
					signalScreenChange.set( Screens.Credits );
					break;
				case MenuPanel.BUTTON_SOCIAL:
					signalScreenChange.set( Screens.SocialEntry );
					break;
				// The soundtrack and the background, paused by splash(), start once the splash
				// finishes.
				case SplashPanel.ACTION_DONE:
					SoundManager.instance.playSoundtrack();
					background.resume();
					signalScreenChange.set( Screens.Menu );
				break;
			}
		}
	}

	/**
	 * Also an ad observer, so a finished interstitial starts a new game directly instead of
	 * through the signal.
	 */
	private class NewGameSignal extends Signal implements AdControllerInterface.AdObserver {
		@Override
		public void onProcess() {
			newGame();
		}

		@Override
		public void onInterstitialFinished() {
			newGame();
		}

		private void newGame(){
			timeRemaining = ROUND_LENGTH;
			score = 0;
			hintDelayTimer = 0.0f;
			// A fresh array frees every slot. The old slot gems leave the display through
			// gemGroup.clear below.
			specialsOnHand = new Gem[SPECIALS_MAX_ONHAND];
			activeSpecial = null;
			// stats stays null until the first new game. doLogic only runs once isRunning is set
			// here, so stats exists by then.
			stats = new Stats();
			isRunning = true;

			gamePanel.gemGroup.clear();
			gamePanel.setStats(stats);
			grid.reset();

			signalScreenChange.set( Screens.Game );
		}
	}

	/**
	 * Pauses the game while settings are open and restores the saved isRunning afterwards. When
	 * scores are cleared, play resumes only once the high-score reset reports back.
	 */
	private class SettingsHandler implements SettingsInterface.SettingsListener {

		private boolean oldIsRunning = false;

		@Override
		public void onFinished(SettingsInterface.SettingsBag bag) {

			// Persists the volumes the player adjusted, which show() reads again on the next
			// start.
			prefs.putFloat("volumeMusic", SoundManager.instance.getVolumeMusic());
			prefs.putFloat("volumeEffects", SoundManager.instance.getVolumeEffects());

			if (bag.clearScores)
				highscores.resetScores(new HighScores.HighScoresListener() {
					@Override
					public void onChanged() {
						isRunning = oldIsRunning;
					}
				});
			else
				isRunning = oldIsRunning;
		}

		@Override
		public void onChanged(SettingsInterface.SettingsBag bag) {
			// The bag holds 0 to 100 percentages, and SoundManager takes 0 to 1. For example,
			// music 80 becomes 0.8.
			SoundManager.instance.setVolumes(bag.music / 100f, bag.effects / 100f);
		}

		public void show(){

			if (Interfaces.Settings != null) {
				oldIsRunning = isRunning;
				isRunning = false;

				SettingsInterface.SettingsBag bag = Interfaces.Settings.getSettingsBag();
				// Converts the other way, truncating: 0.8 becomes 80.
				bag.music = (int) (SoundManager.instance.getVolumeMusic() * 100f);
				bag.effects = (int) (SoundManager.instance.getVolumeEffects() * 100f);

				Interfaces.Settings.show(this);
			}
		}
	}

	private class GridListener implements Grid.GridListener {

		@Override
		public void onCollectSpecial(Grid.CollectSpecialEventArgs e) {

			// The default target sits at the gem's staging column with y at -60 and no slot. Time
			// gems always keep that default. Other gems take the first free slot, and when all
			// slots are full the default remains.
			e.pos = gamePanel.getStagingPos( e.gem.GridX, e.gem.GridY );
			e.pos.y =  - 60;
			e.slot = -1;

			if( e.gem.GemType != Gem.GEM_TIME)
			for( int j = 0; j < SPECIALS_MAX_ONHAND; j++ ){
				if( specialsOnHand[j] == null ){
					e.pos = gamePanel.calcSlotPos(j);
					e.slot = j;
					// The slot is claimed at once, so a second special collected in the same
					// evaluation takes the next free slot.
					specialsOnHand[j] = e.gem;
					return;
				}
			}
		}

		@Override
		public void onPopGem(Gem gem, String miniText, int index) {

			float x, y;

			x = gem.x + Gem.gridCellSize / 2;
			y = gem.y + Gem.gridCellSize / 2;

			// Shows the gem's popup text at the gem's centre, at the same point as the particle
			// effect and the pop sound.
			VxLabel miniScore = new VxLabel("gempop", miniText, VxLabel.HorzAlignment.Center, x, y, fontBlueSmall);
			miniScore.animateToDeath(1.5f, VxLabel.PulseType.None, 0, 0, 120, 0.25f);
			stage.addActor(miniScore);

			// index chooses which particle effect plays.
			particles.startEffect( index, x, y );

			SoundManager.instance.pop();
		}

		@Override
		public void onDropGems(ArrayList<Gem> gems) {

			Gem gem;

			for (int i = 0; i < gems.size(); i++) {
				gem = gems.get(i);
				gem.clickListener = gemClickHandler;
				// Index 0 puts new gems at the back of the group, so gems already shown, such as
				// hinted ones brought to the front, draw over them.
				gamePanel.gemGroup.addActorAt(0, gem);
			}

			SoundManager.instance.dingMulti();

			// The dropper animates these gems, and doLogic advances it each step.
			gemDropper.addGems( gems );
		}

		@Override
		public void onGridLock() {
			textFloater.submit("!! GRID LOCK !!");
			textFloater.submit("!!   BONUS   !!");
		}

		/**
		 * Bonuses are applied only when score is positive. For example, time 5, powerPts 200 and
		 * score 1000 add 5 s (capped at ROUND_LENGTH) and 1200 points. Stats are recorded in every
		 * case.
		 */
		@Override
		public void onFinished(int time, int powerPts, int score, int gemCount, int combos, int mostGels, String encourText, int encourInd) {

			if (time > 0) {
				textFloater.submit("TIME BONUS !");
				textFloater.submit( String.format("+%d SECONDS", time));
			}

			if (powerPts > 0) {
				textFloater.submit("POWER UP !");
				textFloater.submit(String.format("+%,d PTS", powerPts));
			}

			if (score > 0) {
				textFloater.submit(String.format("+%,d PTS", score));
				if( encourText != "")
					textFloater.submit(encourText, VxLabel.PulseType.Double);

				increaseTime( time );
				increaseScore(score + powerPts);
			}
			// Ends any drag, hides hints and restarts the idle timer after each finished
			// evaluation.
			gemClickHandler.resetDrag();
			grid.showHints( false );
			hintDelayTimer = 0;

			stats.addComboChain(combos);
			stats.addEncouragement( encourInd );
			stats.addGelsInOneCombo(mostGels);
			stats.addGels(gemCount);
			stats.addPts(score);
		}

		@Override
		public void onHintsShown(Gem gem, Gem gem2) {
			// Brings both hinted gems to the front so other gems do not cover them.
			gamePanel.bringGemToFront( gem );
			gamePanel.bringGemToFront( gem2 );
		}
	}

	/**
	 * Handles settings and help requests that arrive from the platform's options menu.
	 */
	private class AppRequestHandler implements AppControlInterface.RequestListener {
		@Override
		public void onRequest(int actionId) {
			switch( actionId ){
				case AppControlInterface.REQUEST_SETTINGS:
					settingsHandler.show();
					break;
				case AppControlInterface.REQUEST_HELP:
					signalScreenChange.set( Screens.Help );
					break;
			}
		}
	}

	/**
	 * Holds the requested screen until the next render processes it. If several requests arrive
	 * first, the last one wins. The plain set() throws so that every request names a screen.
	 */
	private class ScreenChangeSignal extends Signal {

		private Screens screen = Screens.Menu;

		@Override
		public void set() {
			throw new UnsupportedOperationException("set() unsupported. Use set(Screens) instead.");
		}

		public void set( Screens newScreen ){
			super.set();
			screen = newScreen;
		}

		@Override
		public void onProcess() {

			switch( screen ){

				case Splash:
					splash();
					break;
				case Menu:
					menu();
					break;
				case Help:
					help();
					break;
				case Credits:
					credits();
					break;
				case Game:
					game();
					break;
				case Scores:
					scores();
					break;
				case SocialEntry:
					social(SocialInterface.SocialViews.Entry);
					break;
				case SocialLeaderboards:
					social(SocialInterface.SocialViews.Leaderboard);
					break;
			}
		}

		/**
		 * Records a page view under the panel's name, hides the old panel and shows the new one.
		 */
		private void switchPanel(Panel newPanel) {

			if (Interfaces.Analytics != null)
				Interfaces.Analytics.pageView("/" + newPanel.name);

			if (activePanel != null)
				activePanel.hide();

			activePanel = newPanel;
			activePanel.show();
		}

		/**
		 * The options menu is enabled on the scores and game screens and disabled on the others.
		 */
		private void scores(){
			if (Interfaces.AdController != null)
				Interfaces.AdController.show(AdControllerInterface.Location.Bottom);

			if (Interfaces.AppController != null)
				Interfaces.AppController.setOptionsMenu(true, true, true);

			switchPanel( scoresPanel );
		}

		/**
		 * Overlays do not replace activePanel. They remember it and the current isRunning value,
		 * then pause play. Without a Help interface nothing happens.
		 */
		private void help(){
			if( Interfaces.Help != null ) {
				if (Interfaces.Analytics != null)
					Interfaces.Analytics.pageView("/help");

				if (Interfaces.AppController != null)
					Interfaces.AppController.setOptionsMenu(false, false, false);

				Interfaces.Help.show(activePanel, isRunning);

				isRunning = false;
			}
		}

		private void credits(){
			if( Interfaces.Credits != null ) {
				if (Interfaces.Analytics != null)
					Interfaces.Analytics.pageView("/credits");

				if (Interfaces.AppController != null)
					Interfaces.AppController.setOptionsMenu(false, false, false);

				Interfaces.Credits.show(activePanel, isRunning);

				isRunning = false;
			}
		}

		private void social( SocialInterface.SocialViews view ){
			if( Interfaces.Social != null ) {
				if (Interfaces.Analytics != null)
					Interfaces.Analytics.pageView("/social");

				if (Interfaces.AppController != null)
					Interfaces.AppController.setOptionsMenu(false, false, false);

				Interfaces.Social.show(view, activePanel, isRunning);

				isRunning = false;
			}
		}

		private void menu(){

			if (Interfaces.AdController != null)
				Interfaces.AdController.show(AdControllerInterface.Location.Bottom);

			if (Interfaces.AppController != null)
				Interfaces.AppController.setOptionsMenu(false, false, false);

			switchPanel( menuPanel );
		}

		private void splash(){

			if (Interfaces.AdController != null)
				Interfaces.AdController.show(AdControllerInterface.Location.Bottom);

			if (Interfaces.AppController != null)
				Interfaces.AppController.setOptionsMenu(false, false, false);

			// The background stays paused until the splash reports ACTION_DONE.
			background.pause();
			switchPanel( splashPanel );
		}

		private void game(){

			// During play the ad moves to the top. Every other screen shows it at the bottom.
			if (Interfaces.AdController != null)
				Interfaces.AdController.show(AdControllerInterface.Location.Top);

			if (Interfaces.AppController != null)
				Interfaces.AppController.setOptionsMenu(true, true, true);

			switchPanel( gamePanel );
		}
	}

	@Override
	public boolean isRunning() {
		// Read by GemClickHandler through MainSceneInterface.
		return isRunning;
	}

	@Override
	public Gem activeSpecial() {
		// Returns the armed row or column special, or null when none is armed.
		return activeSpecial;
	}
}
