/*
 * Queues text lines and floats them one at a time as centred labels on the stage. process runs
 * each frame and releases the oldest queued line once at least half a second has passed since the
 * last one.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

public class TextFloater extends VxManagedThread
{
	private static final float TEXT_FLOAT_TIMER = 0.5f;
	
	private Stage stage;
	private BitmapFont font;
	private float y;
	private float timer = 0;
	private Array<FloatInfo> lines = new Array<FloatInfo>();
	
	public TextFloater(Stage _stage, BitmapFont _font, float _y)
	{
		stage = _stage;
		font = _font;
		BitmapFont.TextBounds tb = font.getBounds("Z");
		// Lowers the baseline by half the height of a capital so the text is centred on the given
		// y.
		y = _y - tb.height/2;
	}
	
	public void submit(String text)
	{
		submit(text, VxLabel.PulseType.Single);
	}
	
	public void submit(String text, VxLabel.PulseType pulse)
	{
		FloatInfo info = new FloatInfo();
		info.text = text;
		info.pulse = pulse;
		
		lines.add(info);
	}

	@Override
	public boolean process(float delta)
	{
		super.process(delta);
		// The timer keeps running while the queue is empty, so a line submitted after a pause
		// floats on the next call. Three lines submitted together float 0, 0.5 and 1.0 s apart
		// from the first.
		timer += delta;
		
		if (lines.size != 0)
		{
			// time to float a new line?
			if (timer >= TEXT_FLOAT_TIMER)
			{
				FloatInfo info = lines.removeIndex(0);
				floatText(info);
				timer = 0;
			}
		}
	
		return true;
	}

	private void floatText(FloatInfo info)
	{
		VxLabel label = new VxLabel("notify_text", info.text, 
				VxLabel.HorzAlignment.Center, stage.width()/2, y, font);

		float riseDelay = 0f;
		if (info.pulse == VxLabel.PulseType.Single)
		{
			riseDelay = 0.2f;
		}
		
		if (info.pulse == VxLabel.PulseType.Double)
		{
			riseDelay = 0.4f;
		}
		
		label.animateToDeath(2, info.pulse, riseDelay, 0, 150, 0.75f);
		stage.addActor(label);
	}
	
	private class FloatInfo
	{
		VxLabel.PulseType pulse;
		String text;
	}
}
