/*
 * Shows a fading logo and two text lines for seven seconds. It then hands over to an interstitial
 * ad if an ad controller exists, or otherwise reports ACTION_DONE at once. The ad controller calls
 * back onInterstitialFinished, which reports the same action. show resets the timer so the
 * sequence can replay.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class SplashPanel extends Panel implements AdControllerInterface.AdObserver
{
	public static final int PANEL_ID = 12288;
	public static final int ACTION_DONE = 12288;
	
	private float splashTimer = 0;
	private TextureRegion logo;
	private BitmapFont font;
	private boolean isFinished = false;
	private VxLabel copyright;
	private VxLabel address;
	
	public SplashPanel(String _name, Stage _stage, PanelListener _panelListener,
			TextureAtlas atlas, BitmapFont _font)
	{
		super(_name, _stage, _panelListener);
		logo = atlas.findRegion("logo");
		font = _font;
		
		float y = stage.height()/2.0f - 40;
		copyright = new VxLabel("copyright", "Copyright 2011 Example Games Co.", 
				VxLabel.HorzAlignment.Center, stage.width()/2, y, font);
		group.addActor(copyright);
		
		address = new VxLabel("address", "www.gamemaker.example", 
				VxLabel.HorzAlignment.Center, stage.width()/2, y-20, font);
		group.addActor(address);
	}
	
	
	@Override
    public void draw(float delta)
    {
		if (!isFinished)
		{
	    	splashTimer += delta;
	    	
	    	// enough is enough
	    	if (splashTimer > 7.0f)
	    	{
	    		// Once the flag is set, draw does no more timing or drawing, so the hand-off
	    		// happens once per show.
	    		isFinished = true;
	    		if (Interfaces.AdController != null)
	    		{
	    			Interfaces.AdController.showInterstitial(this);
	    		}
	    		else
	    		{
	    			onInterstitialFinished();
	    		}
	    	}
	    	else
	    	{
		    	float alpha = 1.0f;
				if (splashTimer > 5.0f)
				{
					// Fades out between 5 s and 6 s: at 5.5 s alpha is 0.5, and from 6 s it stays
					// 0 until the hand-off.
					alpha = 6 - splashTimer;
					if (alpha < 0)
						alpha = 0;
				}
		    	
		    	// set background color
		    	float rgb = 0.2f * alpha;
				Gdx.gl.glClearColor(rgb, rgb, rgb, 1);
		        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		        // draw
		    	float x = (stage.width() - logo.getRegionWidth())/2.0f;
				// Adding the region height puts the logo's bottom edge on the vertical centre,
				// above the text lines.
				float y = (stage.height()- logo.getRegionHeight())/2.0f + logo.getRegionHeight();
				SpriteBatch sb = stage.getSpriteBatch();
				sb.begin();
				// Fades the logo in from 0.75 s to 1.75 s. During the fade-out the product stays
				// clamped at 1 until late; at 5.9 s, for example, it is 5.15 × 0.1, about 0.52.
				float logoAlpha = (splashTimer - 0.75f)*alpha;
				if (logoAlpha > 1)
					logoAlpha = 1;
				if (logoAlpha < 0)
					logoAlpha = 0;
				sb.setColor(1,1,1,logoAlpha);
				sb.draw(logo, x, y);
				sb.end();  
				
				copyright.color.a = logoAlpha;
				address.color.a = logoAlpha;
				
				doStage(delta);
	    	}
		}
    }
	
	@Override
	public void show()
	{
		isFinished = false;
		splashTimer = 0;
		super.show();
	}


	@Override
    public int getPanelId()
    {
	    return PANEL_ID;
    }

	@Override
    public void onInterstitialFinished()
    {
		reportAction(SplashPanel.ACTION_DONE, null);	    
    }
}
