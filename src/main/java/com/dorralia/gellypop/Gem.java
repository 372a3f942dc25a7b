/*
 * One gem on the board as a scene2d actor. The static init must run first, because the constructor
 * asks the shared GamePanel for positions and draw reads the shared textures and sizes. Moves are
 * MoveTo or ScaleTo actions whose durations come from calcDuration, and several return that time
 * so callers can wait on it. act only records the frame delta; draw uses it to advance the blink,
 * pulse, spin and highlight fade before painting shadow, gem, glass and highlight. Touches inside
 * the gem's bounds are forwarded to clickListener.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;

public class Gem extends Actor  
{
	public interface ClickListener 
	{
		void clicked(Gem g);
		void dragged(Gem g, Vector2 point);
		void up(Gem g);
	}
	
	public static final int GEM_RED = 0;
	public static final int GEM_GREEN = 1;
	public static final int GEM_BLUE = 2;
	public static final int GEM_YELLOW = 3;
	public static final int GEM_PURPLE = 4;
	/**
	 * Every type from here upward counts as special in isSpecial, and special gems are drawn
	 * without the shadow and glass blocks.
	 */
	public static final int GEM_SPECIAL_START = 5;
	public static final int GEM_LEFT = 5;
	public static final int GEM_RIGHT = 6;
	public static final int GEM_UP = 7;
	public static final int GEM_DOWN = 8;
	public static final int GEM_HORZ = 9;
	public static final int GEM_VERT = 10;
	public static final int GEM_TIME = 11;
	public static final int GEM_COUNT = 12;

	public static final int GEM_NONE = -1;
	
	public int GemType = GEM_NONE;
	public int GridX = -1;
	public int GridY = -1;

	public boolean isSpecial()
	{
		return isSpecial(GemType);
	}
	
	public static boolean isSpecial(int gemType)
	{
		return gemType >= GEM_SPECIAL_START;
	}
	
	private boolean _isMatched = false;
	public boolean isViral = true; // this gem is capable of infecting a normal gem
	private boolean isHighlighted;
	private boolean blinkState = false;
	private float blinkTimer;
	public static final int BLINK_FREQ = 6; // cycles per second
	/**
	 * With BLINK_FREQ 6 this is 1/12 of a second, so a matched gem flips its highlight twelve
	 * times a second.
	 */
	public static final float BLINK_CYCLE_DURATION = 1f / (BLINK_FREQ * 2); // time between on/off toggles
	
	public ClickListener clickListener;
	
	private static TextureRegion[] gemTextures;
	private static TextureRegion highlighter, glassBlock, shadowBlock;
	public static int gridCellSize, cellPadding=4, highlightPadding=24;
	public static GamePanel gamePanel;
	
	private float scaleXY=1, scaleDir=1;
	private boolean isPulsing = false;
	public static final float SCALE_MAX = 1.2f; 
	public static final float SCALE_SPEED = 0.5f; 
	
	private float degrees = 0;
	public static final float DEGREES_SPEED = 90f;
	private float highlightAlpha = 0f;
	private int highlightAlphaDir = 1;
	
	/**
	 * -1 means no collection slot; GemClickHandler sends taps on gems with a slot of 0 or more to
	 * handleSpecial instead of selecting them.
	 */
	public int collectionSlot = -1;
	
	public static String errorText = "";
	
	/**
	 * Must be called before any gem is created or drawn; it loads one atlas region per gem type
	 * plus the highlight, shadow and glass regions, and fixes the sizes every gem shares.
	 */
	public static void init(TextureAtlas atlas, GamePanel _gamePanel, int _gridCellSize, int _cellPadding, int _highlightPadding)
	{
		gemTextures = new TextureRegion[GEM_COUNT];
		
		gemTextures[GEM_RED] = atlas.findRegion("red"); 
		gemTextures[GEM_GREEN] = atlas.findRegion("green"); 
		gemTextures[GEM_BLUE] = atlas.findRegion("blue"); 
		gemTextures[GEM_YELLOW] = atlas.findRegion("yellow"); 
		gemTextures[GEM_PURPLE] = atlas.findRegion("purple");
		gemTextures[GEM_LEFT] = atlas.findRegion("left");
		gemTextures[GEM_RIGHT] = atlas.findRegion("right");
		gemTextures[GEM_UP] = atlas.findRegion("up");
		gemTextures[GEM_DOWN] = atlas.findRegion("down");
		gemTextures[GEM_HORZ] = atlas.findRegion("horz");
		gemTextures[GEM_VERT] = atlas.findRegion("vert");
		gemTextures[GEM_TIME] = atlas.findRegion("time");

		highlighter = atlas.findRegion("highlight");
		shadowBlock = atlas.findRegion("block40");
		glassBlock = atlas.findRegion("blockGlass");
		
		gridCellSize = _gridCellSize;
		cellPadding = _cellPadding;
		highlightPadding = _highlightPadding;
		gamePanel = _gamePanel;
	}
	
	public Gem(int type, int gridX, int gridY)
	{
		super(String.format("%s_%s", gridX, gridY));
		this.touchable = true;
		
		GemType = type;
		GridX = gridX;
		GridY = gridY;
		// New gems start at the staging position for their cell, not in the cell itself; a later
		// moveToCurrentGridPos animates them in.
		Vector2 target = gamePanel.getStagingPos(this.GridX, this.GridY);
		x = target.x;
		y = target.y;
	
		this.width = gridCellSize;
		this.height = gridCellSize;
	}
	
	/**
	 * Animates to the scene position of GridX, GridY and returns the time taken; a distance of 840
	 * at speed 1680 gives 0.5 seconds.
	 */
	public float moveToCurrentGridPos(float speed)
	{
		float duration = 0;
		Vector2 target = new Vector2(-1,-1);
		try
		{
			target = gamePanel.getScenePos(this.GridX, this.GridY);
			duration = calcDuration(target, speed);

			action(MoveTo.$(target.x, target.y, duration));
		}
		catch(Exception ex)
		{
			// On failure the gem jumps straight to target with no animation; target is still
			// -1,-1, and the returned duration 0, if getScenePos itself threw.
			errorText = String.format("moveToCurrentGridPos ex:%s  speed:%.6f  grid:%d,%d  target:%.0f,%.0f  duration:%.6f", ex.getMessage(), speed, GridX, GridY, target.x, target.y, duration);
			this.x = target.x;
			this.y = target.y;
		}
		
		return duration;
	}
	
	// moves quickly to gridX,gridY and back to original grid pos
	public float rebound(float speed, int gridX, int gridY)
	{
		// Only the position moves; GridX and GridY are left alone, which the return leg relies on.
		Vector2 target = gamePanel.getScenePos(gridX, gridY);
		final float duration = calcDuration(target, speed);
		
		Action a = MoveTo.$(target.x, target.y, duration);
		a.setCompletionListener(new OnActionCompleted()
		{
			@Override
			public void completed(Action action)
			{
				// Read when the first leg finishes, so the gem returns to its cell as it is then,
				// taking the same duration as the outward leg.
				Vector2 target = gamePanel.getScenePos(GridX, GridY);
				action(MoveTo.$(target.x, target.y, duration));
			}
		});
		action(a);
		
		return duration * 2;
	}
	
	public float moveToNewGridPos(float speed, int gridX, int gridY)
	{
		this.GridX = gridX;
		this.GridY = gridY;
		return this.moveToCurrentGridPos(speed);
	}
	
	public void notice(boolean state)
	{
		// Calling with the current state does nothing; either change resets the scale to 1, while
		// scaleDir keeps its last direction.
		if(state == isPulsing) return;

		if(!state)
		{
			isPulsing = false;
			scaleXY = 1f;
		}
		else
		{
			scaleXY = 1f;
			isPulsing = true;
		}
	}
	
	public boolean isMatched()
	{
		return _isMatched;
	}
	
	public boolean setMatched() // returns if changed
	{
		if(_isMatched) return false;
		
		_isMatched = true;
		
		return true;
	}
	
	public void clearMatched()
	{
		_isMatched = false;
	}
	
	public float moveToTimebar(float speed)
	{
		// Goes back to the staging position for its cell and, once there, marks itself for
		// removal.
		Vector2 target = gamePanel.getStagingPos(GridX, GridY);
		
		float duration = calcDuration(target, speed);
		Action a = MoveTo.$(target.x, target.y, duration);
		a.setCompletionListener(new OnActionCompleted()
		{
			@Override
			public void completed(Action action)
			{
				markToRemove(true);
			}
		});
		action(a);
		return duration;
	}
	
	public void animateMatch(float duration)
	{
		Action a = ScaleTo.$(2f, 2f, duration);
		a.setCompletionListener(new OnActionCompleted()
		{
			@Override
			public void completed(Action action)
			{
				markToRemove(true);
			}
		});
		action(a);
	}
	
	/**
	 * Unlike the other overload, this only moves the gem to the point and never marks it for
	 * removal.
	 */
	public float animateMatch(float speed, float targetX, float targetY)
	{
		Vector2 target = new Vector2(targetX, targetY);
		float duration = calcDuration(target, speed);
		Action a = MoveTo.$(target.x, target.y, duration);
		action(a);
		return duration;
	}
	
	public void setHighlight(boolean state)
	{
		isHighlighted = state;
	}
	
	private float recentDelta;
	
	public int getBaseScore()
	{
		return 5;
	}
	
	public float getBaseTimeIncrease()
	{
		return 0f;
	}
	
	public float calcDuration(Vector2 target, float speed)
	{
		float dst = target.dst(this.x, this.y);
		return dst / speed;
	}
	
	@Override
	protected void act(float delta)
	{
		super.act(delta);
		
		recentDelta = delta;
	}
	
	@Override
	protected void draw(SpriteBatch spriteBatch, float alpha)
	{
		// GEM_NONE has no texture, so nothing is drawn and the timers below stop advancing.
		if(GemType == GEM_NONE) return;
		
		spriteBatch.setColor(1f, 1f, 1f, alpha);
		
		boolean showHighlight = isHighlighted;
		
		// toggle highlight flag for visual flicker if matched
		if(this._isMatched)
		{
			// While matched, the blink state replaces the highlight flag, toggling whenever the
			// timer runs out.
			this.blinkTimer -= recentDelta;
			if(this.blinkTimer <= 0)
			{
				this.blinkState = this.blinkState ? false : true;
				this.blinkTimer = BLINK_CYCLE_DURATION;
			}
			showHighlight = this.blinkState;
		}
		
		if(this.isPulsing)
		{
			// At SCALE_SPEED 0.5 the scale rises from 1 to 1.2 in 0.4 seconds and falls back in
			// another 0.4.
			scaleXY += (recentDelta * SCALE_SPEED) * scaleDir;
			if(scaleXY > SCALE_MAX)
			{
				scaleXY = SCALE_MAX;
				scaleDir = -1f;
			}
			if(scaleXY < 1f)
			{
				scaleXY = 1f;
				scaleDir = 1f;
			}
		}
		
		// draw a back block (cheap shadow)
		if(!this.isSpecial())
		{
			// Offset right and down by cellPadding; the origin at the cell centre makes scaling
			// grow from the middle.
			spriteBatch.draw(
					shadowBlock, this.x + cellPadding, this.y - cellPadding, 
					gridCellSize/2, gridCellSize/2, gridCellSize, gridCellSize, 
					this.scaleXY, this.scaleXY, 0f);
		}
		
		// draw the gem
		spriteBatch.draw(gemTextures[this.GemType], this.x, this.y, gridCellSize/2, gridCellSize/2, gridCellSize, gridCellSize, this.scaleXY, this.scaleXY, 0f);

		// draw a front block (glass)
		if(!this.isSpecial())
		{
			spriteBatch.draw(glassBlock, this.x, this.y, gridCellSize/2, gridCellSize/2, gridCellSize, gridCellSize, this.scaleXY, this.scaleXY, 0f);
		}
		
		// Spin and fade advance every frame even when no highlight shows, so they keep their phase
		// when it appears.
		degrees += recentDelta * DEGREES_SPEED;
		if(degrees > 360f) degrees -= 360f;
		
		highlightAlpha += (recentDelta * 2f) * highlightAlphaDir;
		if(highlightAlpha >= 1f) { highlightAlpha = 1f; highlightAlphaDir = -1; }
		if(highlightAlpha < 0.3f) { highlightAlpha = 0.3f; highlightAlphaDir = 1; }
		
		// draw a rotating highlight to show selection
		if(showHighlight)
		{
			Color c = spriteBatch.getColor();
			spriteBatch.setColor(1f, 1f, 1f, highlightAlpha);
			
			// The highlight is the cell grown by highlightPadding on each side and rotated about
			// its centre; a 64 cell with padding 24 gives a 112 square.
			spriteBatch.draw(highlighter, 
					this.x - highlightPadding, this.y - highlightPadding,
					(gridCellSize/2) + highlightPadding,  (gridCellSize/2) + highlightPadding, 
					gridCellSize + (highlightPadding*2), gridCellSize + (highlightPadding*2), 
					1f, 1f, this.degrees);
			
			spriteBatch.setColor(c);
		}		
	}
	
	public Vector2 toScreenCoordinates(Vector2 v)
	{
		Vector2 v2 = new Vector2(v.x, v.y);
		v2.x += this.x;
		v2.y += this.y;
		return v2;
	}
	
	@Override
	public Actor hit (float x, float y) 
	{
		return null;
	}
	
	@Override
	protected boolean touchDown(float _x, float _y, int pointer) 
	{       
		// Only points strictly inside the gem count, so a touch exactly on an edge is ignored and
		// reported as unhandled.
		boolean result = _x > 0 && _y > 0 && _x < width && _y < height;
        
        if(!result)
        {
        	return false;
        }
        else
        {
        	if(clickListener != null) clickListener.clicked(this);
        }
        
        return result;
	}
	
	@Override
	protected boolean touchDragged(float _x, float _y, int pointer) 
	{       
		boolean result = _x > 0 && _y > 0 && _x < width && _y < height;
        
        if(!result)
        {
        	return false;
        }
        else
        {
        	// The listener gets the touch offset by the gem's x and y rather than relative to the
        	// gem.
        	Vector2 point = toScreenCoordinates(new Vector2(_x, _y));
        	if(clickListener != null) clickListener.dragged(this, point);
        }
        
        return result;
	}
	
	@Override
	protected boolean touchUp(float _x, float _y, int pointer) 
	{
		boolean result = _x > 0 && _y > 0 && _x < width && _y < height;
        
        if(!result)
        {
        	return false;
        }
        else
        {
        	if(clickListener != null) clickListener.up(this);
        }
        
        return result;
	}
}
