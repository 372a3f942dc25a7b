package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class VxAnimatedNumber extends VxLabel
{
	public static final float MAX_DURATION = 2f;

	public int speed = 75;	// default
	
	private int value;
	private float intermediate;	// float to keep in sync with frame rate
	private int direction;
	
	public VxAnimatedNumber(String name, int _value, HorzAlignment _hAlign, float _x, float _y, BitmapFont _font)
	{
		super(name, String.valueOf(_value), _hAlign, _x, _y, _font);
		value = _value;
		intermediate = value;
		direction = 0;
	}

	/**
	 * Leaves value and direction at 0, so the number stays still until setValue changes it.
	 */
	private VxAnimatedNumber(String name, String text, HorzAlignment _hAlign, float _x, float _y, BitmapFont _font)
	{
		super(name, text, _hAlign, _x, _y, _font);
	}

	public int getValue()
	{
		return value;
	}
	
	public void setValue(int _value)
	{
		if (_value != value)
		{
			// set direction
			if (_value < value)	
				direction = -1;
			else if (_value > value)
				direction = 1;
				
			intermediate = value;
			value = _value;
			// Moves half the gap per second, rounded up, so a change lands in about MAX_DURATION:
			// 1000 to 3000 moves 1000 per second and takes 2 s.
			speed = (int) Math.ceil(Math.abs(value - intermediate)/2.0f);
		}
	}
	
	@Override
	protected void act(float delta)
	{
		// check for time to animate
		if (direction != 0)
		{
			intermediate += (speed*delta*direction);
			
			// Stops once the target is reached; the text is redrawn only while moving.
			if ((intermediate - value) * direction >= 0)
			{
				intermediate = value;
				direction = 0;
			}
			setText(String.format("%,d", (int)intermediate));
		}
	
		super.act(delta);
	}
	
}
