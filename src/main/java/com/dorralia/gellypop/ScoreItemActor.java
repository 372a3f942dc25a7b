/*
 * Draws one score table row as text and, while highlighted, makes it pulse darker and back. The
 * constructor fixes the three text x positions once. draw advances the pulse from the global frame
 * time rather than from act. The touch overrides and a null hit keep the row out of input
 * handling.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScoreItemActor extends Actor
{
	public static final float WIDTH_RANK= 80.0f;
	public static final float PADDING_RANK= 16.0f;
	public static final float MAX_FACTOR= 0.3f;
	
	private BitmapFont font;
	private String rank;
	private String player;
	private String score;
	private float factor;
	private float xRank;
	private float xPlayer;
	private float xScore;
	private float delayTimer;
	private float highlightDelay;
	private float factorDir;
	private boolean highlight;
	
	public ScoreItemActor(int _rank,String _player,int _score,float _x,float _y,float _width,BitmapFont _font)
	{
		super("scoreItem_" + _rank);
		x= _x;
		y= _y;
		width= _width;
		font= _font;
		rank= String.format("%d.", _rank);
		player= _player;
		score= String.format("%,d",_score);
		
		BitmapFont.TextBounds tb= font.getBounds(rank);
		// Right-aligns the rank within an 80-pixel column: for a row at x 20, a 30-pixel-wide rank
		// lands at 70 and the player name starts at 116.
		xRank= x + WIDTH_RANK - tb.width;
		xPlayer= x + WIDTH_RANK + PADDING_RANK;
		tb= font.getBounds(score);
		xScore= x + width - tb.width;
		highlightDelay= 0.0f;
	}
	
	public void startHighlight(float delay)
	{
		highlightDelay= delay;
		delayTimer= 0.0f;
		factor= 0.0f;
		factorDir= 1.0f;
		highlight= true;
	}
	
	public void endHighlight()
	{
		highlight= false;
		factor= 0;
	}
	
	@Override
	protected void draw(SpriteBatch spriteBatch, float alpha)
	{
		if (highlight)
		{
			delayTimer+= Gdx.graphics.getDeltaTime();
			if (delayTimer > highlightDelay)
			{
				// The factor climbs at 0.35 per second to 0.3, which takes about 0.86 seconds,
				// then falls back to 0 and repeats until endHighlight.
				factor+= Gdx.graphics.getDeltaTime() * factorDir * 0.35f;
				if (factor > MAX_FACTOR)
				{
					factor= MAX_FACTOR;
					factorDir= -1.0f;
				}
				else if (factor < 0.0f)
				{
					factor= 0.0f;
					factorDir= 1.0f;
				}
			}
		}
		
		Color old= font.getColor();
		Color hi= new Color(old);
		// Subtracting the factor from every channel, alpha included, dims the shared font; the old
		// color is put back after the three draws, so later text keeps its original color.
		hi.sub(new Color(factor,factor,factor,factor));
		font.setColor(hi);
		font.draw(spriteBatch, rank, xRank, y);
		font.draw(spriteBatch, player, xPlayer,y);
		font.draw(spriteBatch, score, xScore, y);
		font.setColor(old);
	}

	@Override
	protected boolean touchDown(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	protected boolean touchDragged(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	protected boolean touchUp(float x, float y, int pointer)
	{
		return false;
	}

	@Override
	public Actor hit(float x, float y)
	{
		return null;
	}
}
