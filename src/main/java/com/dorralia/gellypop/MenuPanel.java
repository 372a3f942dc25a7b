/*
 * Main menu panel: the constructor stacks seven image buttons in one column, each reporting its
 * BUTTON_ constant through the inherited ButtonHandler. draw paints a title whose tint steps
 * through four colors and then hands off to the stage. durationTimer counts toward a switch of
 * currentColorIndex every duration seconds, and transTimer drives a blend from the old color to
 * the new one. draw must close its own batch pass before doStage runs the stage.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actors.Button;

public class MenuPanel extends Panel
{
	public static final int PANEL_ID= 4096;
	
	private static final float DEFAULT_DURATION= 10.0f;
	private static final float DEFAULT_TRANSDURATION= 1.0f;

	public final static int BUTTON_NEWGAME= 4096;
	public final static int BUTTON_LOCAL_SCORES= 4097;
	public final static int BUTTON_GLOBAL_SCORES= 4098;
	public final static int BUTTON_SETTINGS= 4099;
	public final static int BUTTON_HELP= 4100;
	public final static int BUTTON_CREDITS= 4101;
	public final static int BUTTON_SOCIAL= 4102;

	public final static int AD_HEIGHT= 48;
	
	private int currentColorIndex;
	/**
	 * Starts equal to transDuration, so no blend runs before the first color switch, while
	 * fromColorVector and toColorVector are still unset.
	 */
	private float transTimer;
	private float durationTimer;
	private float duration;
	private float transDuration;
	
	private TextureRegion titleShadow;
	private TextureRegion title;
	private Color colors[];
	private Vector3	fromColorVector;	// start color of the transition
	private Vector3	toColorVector;		// we get here in the transition
	
	public MenuPanel(String _name,Stage _stage,Panel.PanelListener _panelListener,TextureAtlas atlas)
	{
		super(_name,_stage,_panelListener);
		currentColorIndex= 0;
		transTimer= DEFAULT_TRANSDURATION;
		durationTimer= 0.0f;
		duration= DEFAULT_DURATION;
		transDuration= DEFAULT_TRANSDURATION;

		titleShadow= atlas.findRegion("titleShadow");
		title= atlas.findRegion("title");
		
		TextureRegion btnNewGame= atlas.findRegion("newGame");
		
		float	x,y,nextY;

		y= 625.0f;
		x= (stage.width() - btnNewGame.getRegionWidth()) / 2;
		// Row pitch is the newGame image height plus 10, so a 60-pixel image puts the buttons at y
		// 625, 555, 485 and on down; y points up, so each later button is lower.
		nextY= btnNewGame.getRegionHeight();
		nextY+= 10;
		
		Button	nb= new Button("newGame",atlas.findRegion("newGame"),atlas.findRegion("newGamePressed"));
		nb.x= x;
		nb.y= y;
		nb.clickListener= new ButtonHandler(BUTTON_NEWGAME);
		group.addActor(nb);

		nb= new Button("scores",atlas.findRegion("localScores"),atlas.findRegion("localScoresPressed"));
		nb.x= x;
		nb.y= y - (1f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_LOCAL_SCORES);
		group.addActor(nb);

		nb= new Button("scores",atlas.findRegion("globalScores"),atlas.findRegion("globalScoresPressed"));
		nb.x= x;
		nb.y= y - (2f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_GLOBAL_SCORES);
		group.addActor(nb);

		nb= new Button("settings",atlas.findRegion("settings"),atlas.findRegion("settingsPressed"));
		nb.x= x;
		nb.y= y - (3f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_SETTINGS);
		group.addActor(nb);
			
		nb= new Button("help",atlas.findRegion("help"),atlas.findRegion("helpPressed"));
		nb.x= x;
		nb.y= y - (4f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_HELP);
		group.addActor(nb);

		nb= new Button("credits",atlas.findRegion("credits"),atlas.findRegion("creditsPressed"));
		nb.x= x;
		nb.y= y - (5f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_CREDITS);
		group.addActor(nb);

		nb= new Button("scoreloop",atlas.findRegion("scoreloop"),atlas.findRegion("scoreloopPressed"));
		nb.x= x;
		nb.y= y - (6f * nextY);
		nb.clickListener= new ButtonHandler(BUTTON_SOCIAL);
		group.addActor(nb);

		colors= new Color[4];
		colors[0]= new Color(0.0f,0.5f,0.0f,1.0f);
		colors[1]= new Color(0.0f,0.0f,0.7f,1.0f);
		colors[2]= new Color(0.6f,0.0f,0.0f,1.0f);
		colors[3]= new Color(0.48f,0.0f,0.73f,1.0f);
		// The title starts on colors[2] and steps to 3, 0, 1 and back to 2, wrapping at the array
		// length.
		currentColorIndex= 2;
	}
	
	/**
	 * The Menu does not use resume
	 */
	public void resume()
	{
		
	}
	 
	@Override
	public void draw(float delta)
	{
		SpriteBatch	spriteBatch= stage.getSpriteBatch();

		spriteBatch.begin();
		durationTimer+= delta;
		// Once duration seconds (10 by default) have built up, the blend restarts from the color
		// being shown toward the next one in the array.
		if (durationTimer >= duration)
		{
			// current color becomes src, and next color becomes dest
			durationTimer= 0.0f;
			transTimer= 0.0f;
			fromColorVector= ctov(colors[currentColorIndex]);
			currentColorIndex++;
			if (currentColorIndex >= colors.length)
			{
				currentColorIndex= 0;
			}
			toColorVector= ctov(colors[currentColorIndex]);
		}
		
		Color	c= colors[currentColorIndex];
		if (transTimer < transDuration)
		{
			// necessary to calculate the transition color

			transTimer+= 0.01f * (delta);
			if (transTimer > transDuration)
			{
				transTimer= transDuration;
			}
			Vector3 v= fromColorVector.lerp(toColorVector,transTimer / transDuration);
			c= vtoc(v);
			
		}
		
		// The title's top edge sits 24 pixels below the stage's top.
		float y= stage.height() - 24 - title.getRegionHeight();
		float x= (stage.width() - title.getRegionWidth()) / 2;

		// The batch keeps its tint between draws, so the shadow is reset to opaque white, and then
		// the title is drawn over it at the same spot in the cycling color.
		spriteBatch.setColor(1.0f,1.0f,1.0f,1.0f);
		spriteBatch.draw(titleShadow, x, y);
		spriteBatch.setColor(c.r,c.g,c.b,1.0f);
		spriteBatch.draw(title, x, y);
		spriteBatch.end();
		
		// Runs after spriteBatch.end, since the stage opens its own pass on the same batch.
		doStage(delta);
	}

	@Override
	public int getPanelId()
	{
		return PANEL_ID;
	}
	
	/**
	 * Drops alpha; vtoc below restores it as fully opaque.
	 */
	private Vector3 ctov(Color c)
	{
		return(new Vector3(c.r,c.g,c.b));
	}

	private Color vtoc(Vector3 v)
	{
		return(new Color(v.x,v.y,v.z,1.0f));
	}
}
