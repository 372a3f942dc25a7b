/*
 * Shows the local high-score table, the last game's score and two buttons that report actions to
 * the panel listener. The constructor lays out the fixed actors from the top down and records
 * where the score rows begin. The rows are rebuilt only inside draw, and only when
 * RefreshScoresSignal has been set by show, by a HighScores change or by a finished name entry.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;

public class ScoresPanel extends Panel
{
	public static final int PANEL_ID = 8192;
	public static final int BUTTON_NEWGAME = PANEL_ID;
	public static final int BUTTON_SOCIAL = PANEL_ID+1;
	
	public static final int AD_HEIGHT = 48;
    
	public static final int SCORE_ITEM_SPACING = 50;
	public static final float SPACING = 24.0f;

	
	// this signal is sent because display must be done during draw
	private RefreshScoresSignal signalRefresh = new RefreshScoresSignal();
	
	// fields
	private BitmapFont font;
	private HighScores highScores;

	// actors
	private VxLabel labelScore;
	private Button buttonNewGame;
	private Button buttonSocial;
	private Group groupItems;

	private float top;

	public ScoresPanel(String _name, Stage _stage, PanelListener _panelListener, 
			TextureAtlas atlas, BitmapFont _font, BitmapFont _fontBig, 
			HighScores _highscores)
	{
		super(_name, _stage, _panelListener);
		font = _font;
		highScores = _highscores;
		// Assigning replaces any listener already on highScores. A change only sets the signal, so
		// the rebuild waits for the next draw.
		highScores.listener = new HighScores.HighScoresListener()
		{
			@Override
			public void onChanged()
			{
				signalRefresh.set();			
			}
		};
	
		// title
		BitmapFont.TextBounds tb = _fontBig.getBounds("S C O R E S");
		float y = stage.height() - tb.height;
		VxLabel title = new VxLabel("title", "S C O R E S", 
				VxLabel.HorzAlignment.Center, stage.width()/2, y, _fontBig);
		group.addActor(title);
		
		// local
		tb = font.getBounds("(LOCAL)");
		// Each label's y is a baseline stepping down from the top. With an 800-high stage, a
		// 40-high title and a 20-high subtitle, the title sits at 760 and this label at 716.
		y -= SPACING + tb.height;
		VxLabel local = new VxLabel("local", "(LOCAL)", VxLabel.HorzAlignment.Center, stage.width()/2, y, font);
		group.addActor(local);
		
		// This is the y of the first score row. Continuing the example, 716 - 36 gives 680, and
		// each row is 50 lower, so the tenth row lands at 230.
		top = y - SPACING*1.5f;
		
		labelScore = new VxLabel("myScore", "0000", VxLabel.HorzAlignment.Center, stage.width()/2, 200, _fontBig);		
		labelScore.pulse(1.05f, 1.05f);
		group.addActor(labelScore);
		
		// new game button
		buttonNewGame = new Button("newGame", atlas.findRegion("newGameShort"), atlas.findRegion("newGameShortPressed"));
		// Centres the button on the quarter mark of the width; the social button below uses the
		// three-quarter mark.
		buttonNewGame.x = stage.width()/4*1 - atlas.findRegion("newGameShort").getRegionWidth()/2;
		buttonNewGame.y = 80;
		buttonNewGame.clickListener = new Button.ClickListener() 
		{
			@Override
			public void clicked(Button button) 
			{
				panelListener.onAction(ScoresPanel.this, BUTTON_NEWGAME, null);
			}
		};
		group.addActor(buttonNewGame);
		
		// score loop button
		buttonSocial = new Button("scoreLoop", atlas.findRegion("globalScoresShort"), atlas.findRegion("globalScoresShortPressed"));
		buttonSocial.x = stage.width()/4*3 - atlas.findRegion("globalScoresShort").getRegionWidth()/2;
		buttonSocial.y = 80;
		buttonSocial.clickListener = new Button.ClickListener()
		{
			@Override
			public void clicked(Button button)
			{
				panelListener.onAction(ScoresPanel.this, BUTTON_SOCIAL, null);
			}
		};
		group.addActor(buttonSocial);
		
		// scores
		groupItems = new Group("scoreItems");
		group.addActor(groupItems);
	}
	
	@Override
	public void show()
	{
		// Makes the rows rebuild on the first draw after the panel appears.
		signalRefresh.set();
		super.show();
	}
	
	@Override
	public void draw(float delta)
    {
		// reset sprite batch color
		SpriteBatch spriteBatch = stage.getSpriteBatch();
		// Restores a white tint and unit font scale before the rows and stage draw, so colour or
		// scale left by other drawing does not carry into this panel.
		spriteBatch.begin();
		spriteBatch.end();
		spriteBatch.setColor(1, 1, 1, 1);		
		font.setScale(1);
		font.setColor(1,1,1,1);
    	
		signalRefresh.process();
		
    	doStage(delta);
    }
	
	@Override
	public int getPanelId()
    {
	    return PANEL_ID;
    }
	
	public void resume()
	{
	}
	
	private class RefreshScoresSignal extends Signal
	{
		@Override
		public void onProcess()
		{
			groupItems.clear();
			
			float width = stage.width() - 60;
			
			// Reads the first ten entries of highScores.scores, so the list must hold at least
			// ten.
			for (int i = 0; i < 10; i ++)
			{
				HighScores.ScoreItem item = highScores.scores.get(i);
				float y = top - i * SCORE_ITEM_SPACING;
				ScoreItemActor actor = new ScoreItemActor(i+1, item.name, 
						item.score, 0, y, width, font);
				
				// stagger the highlight of each row
				actor.startHighlight(i*0.1f);
				groupItems.addActor(actor);
			}
		}
	}
	
	public void setScore(int score, boolean isHighScore)
	{
		// Groups digits with the default locale's separator, so 12345 shows as 12,345 in an
		// English locale.
		labelScore.setText(String.format("%,d", score));
		// Name entry runs only when the platform supplied a PlayerEntry; otherwise the score is
		// shown but not stored.
		if (isHighScore && Interfaces.PlayerEntry != null)
		{
				Interfaces.PlayerEntry.show(new PlayerEntryInterface.PlayerEntryListener()
				{
					@Override
					public void onFinished(PlayerEntryInterface.UserActions action, String name)
					{
						// Stores the score under whatever name came back, and the signal defers
						// the table rebuild to the next draw.
						HighScores.ScoreItem item = highScores.new ScoreItem(name, score);
						highScores.addScoreItem(item);
						signalRefresh.set();
					}
				});
		}
	}

}
