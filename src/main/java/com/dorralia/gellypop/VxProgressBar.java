/*
 * Display-only bar that draws a background and a foreground stretched to remaining/max of the
 * width. The first BarColor band containing that fraction tints the foreground. Entering a
 * different band that has notice set starts a timer that blinks the background black and white
 * and, where supported, vibrates the device. Input is never handled.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class VxProgressBar extends Actor
{
    /**
     * This is a non-static inner class, so instances are created from a bar, as bar.new
     * BarColor(...), and added to getColors().
     */
    public class BarColor
    {
        public float min = 0f;
        public float max = 1f;
        public boolean notice = false;
        public Color color = Color.WHITE;

        public BarColor(float _min, float _max, boolean _notice, Color _color)
        {
            min = _min;
            max = _max;
            notice = _notice;
            color = _color;
        }
    }

    public int noticeCount = 4;
    public float noticeDuration = 0.7f;
    /**
     * Seconds of blinking left. draw counts it down by the frame delta, so blinking only
     * progresses while the bar is drawn.
     */
    public float noticeTimer = 0;

    private TextureRegion background;
    private TextureRegion foreground;

    private float remaining = 0f;
    private float max = 0f;

    /**
     * Index of the band last matched, -1 until the first match. It is kept while the fraction lies
     * in no band, so coming back to the same band does not notice again.
     */
    private int currentBarColorIndex = -1;

    private ArrayList<BarColor> colors = new ArrayList<BarColor>();

    public VxProgressBar(String name, float _max, float _x, float _y, float _w, float _h, TextureRegion _background, TextureRegion _foreground)
    {
        super(name);

        max = _max;
        background = _background;
        foreground = _foreground;
        x = _x;
        y = _y;
        width = _w;
        height = _h;
    }

    @Override
    protected void draw(SpriteBatch spriteBatch, float alpha)
    {
        Color c = spriteBatch.getColor();

        setBackColor(spriteBatch, alpha);
        spriteBatch.draw(background, x, y, width, height);
        float w = remaining / max;
        setForeColor(spriteBatch, w, alpha);
        spriteBatch.draw(foreground, x, y, w * width, height);
        spriteBatch.setColor(c);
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
        // this control is only for display!
        return null;
    }

    public void setRemaining(float r)
    {
        remaining = r;
    }

    /**
     * Returns the live list. Bands are checked in list order and the first match wins.
     */
    public ArrayList<BarColor> getColors()
    {
        return colors;
    }

    private void setBackColor(SpriteBatch sb, float alpha)
    {
        noticeTimer -= Gdx.graphics.getDeltaTime();

        if (noticeTimer <= 0f)
        {
            noticeTimer = 0f;
            sb.setColor(Color.WHITE);
        }
        else
        {
            // Each blink is split into two halves. E.g. duration 0.7 and count 4 give halves of
            // 0.0875s; at timer 0.65, 0.65/0.0875 = 7.4 truncates to 7, which is odd, so the
            // background is white.
            float halfCycles = (noticeDuration / noticeCount) / 2;

            int pick = (int) (noticeTimer / halfCycles) % 2;
            Gdx.app.log("Bar", String.format("bar:  t:%.6f  hc:%.6f  p:%d", noticeTimer, halfCycles, pick));
            if (pick == 0)
            {
                sb.setColor(Color.BLACK);
            }
            else
            {
                sb.setColor(Color.WHITE);
            }
        }
    }

    private void setForeColor(SpriteBatch sb, float w, float alpha)
    {
        sb.setColor(Color.WHITE);

        for (int i = 0; i < colors.size(); ++i)
        {
            BarColor bc = colors.get(i);
            // Bands are half-open [min, max), so a fraction equal to max falls into the next band.
            if (w >= bc.min && w < bc.max)
            {
                // The band color is copied so that setting alpha does not change the stored Color.
                Color c = new Color(bc.color);
                c.a = alpha;
                sb.setColor(c);

                // notice if we switched colors
                if (currentBarColorIndex != i)
                {
                    notice(i);
                }

                break;
            }
        }
    }

    private void notice(int index)
    {
        currentBarColorIndex = index;

        if (colors.size() == 0)
        {
            // exit if no colors
            return;
        }

        BarColor bc = colors.get(index);

        if (bc.notice)
        {
            noticeTimer = noticeDuration;
            if (Gdx.input.supportsVibrator())
            {
                // A repeat index of -1 plays the pattern once.
                Gdx.input.vibrate(new long[]{0, 100, 100, 100, 100, 100, 100, 100}, -1);
            }
        }
        else
        {
            noticeTimer = 0f;
        }
    }
}
