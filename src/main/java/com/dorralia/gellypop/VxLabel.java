/*
 * Shows one line of text as a tappable, animatable actor. setText, setScale and each draw pass run
 * calcText, which measures the text at the actor's scale, resizes the actor and moves x so the
 * chosen edge or center stays put. A touch inside hitBox calls clickListener, while animateToDeath
 * and pulse queue scene2d actions on scale, position and alpha.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;

/**
 * Text label whose width and height come from measuring its text with the font at the actor's
 * scale. Its x is recomputed from originalX to keep the chosen alignment; originalX follows any
 * move of x since the last measure.
 */
public class VxLabel extends Actor
{
    public static interface ClickListener
    {
        public void clicked();
    }

    /**
     * Relative to the label's origin and sized only by setHitBoxScale, so later text or scale
     * changes leave it as it was.
     */
    private Rectangle hitBox = new Rectangle();

    private String text;
    private float originalX;
    private BitmapFont font;

    public enum HorzAlignment
    {
        Left,
        Center,
        Right
    }

    private HorzAlignment hAlign;

    public enum PulseType
    {
        None,
        Single,
        Double
    }

    public ClickListener clickListener;

    /**
     * font must be set before setText, which measures with it, and setHitBoxScale must come after
     * so the box uses the measured size.
     */
    public VxLabel(String _name, String _text, HorzAlignment _hAlign, float _x, float _y, BitmapFont _font)
    {
        super(_name);
        x = _x;
        originalX = x;
        y = _y;
        font = _font;
        hAlign = _hAlign;
        setText(_text);
        touchable = true;
        setHitBoxScale(1f, 1f);
    }

    /**
     * E.g. lifetime 2, riseDelay 0.5, fadeDelay 1: the pulse runs 0–0.5s, the move 0.5–2.5s and
     * the fade 1–2s, so removal comes before the move ends. Targets come from the position at call
     * time.
     */
    public void animateToDeath(float lifetime, PulseType pulse, float riseDelay, float xSpeed, float ySpeed, float fadeDelay)
    {
        float targetX = x + lifetime * xSpeed;
        float targetY = y + lifetime * ySpeed;
        float fadeDuration = lifetime - fadeDelay;

        if (pulse == PulseType.Single)
        {
            Action scaleOut = ScaleTo.$(scaleX * 1.5f, scaleY * 1.5f, riseDelay / 2.0f);
            Action scaleIn = ScaleTo.$(scaleX, scaleY, riseDelay / 2.0f);
            action(Sequence.$(scaleOut, scaleIn));
        }

        if (pulse == PulseType.Double)
        {
            Action scaleOut = ScaleTo.$(scaleX * 1.5f, scaleY * 1.5f, riseDelay / 4.0f);
            Action scaleIn = ScaleTo.$(scaleX, scaleY, riseDelay / 4.0f);
            Action scaleOut2 = ScaleTo.$(scaleX * 1.5f, scaleY * 1.5f, riseDelay / 4.0f);
            Action scaleIn2 = ScaleTo.$(scaleX, scaleY, riseDelay / 4.0f);
            action(Sequence.$(scaleOut, scaleIn, scaleOut2, scaleIn2));
        }

        AnimationAction moveUp = MoveTo.$(targetX, targetY, lifetime);
        moveUp.setInterpolator(DecelerateInterpolator.$());
        action(Delay.$(moveUp, riseDelay));
        Action fadeOut = FadeTo.$(0.0f, fadeDuration);
        fadeOut.setCompletionListener(new OnActionCompleted()
        {
            @Override
            public void completed(Action action)
            {
                markToRemove(true);
            }
        });

        action(Delay.$(fadeOut, fadeDelay));
    }

    /**
     * scaleFactor and 1.0 are absolute scales, so the first cycle replaces any earlier scale.
     */
    public void pulse(float scaleFactor, float duration)
    {
        AnimationAction grow = ScaleTo.$(scaleFactor, scaleFactor, duration / 2.0f);
        AnimationAction shrink = ScaleTo.$(1.0f, 1.0f, duration / 2.0f);
        Sequence cycle = Sequence.$(grow, shrink);

        action(Forever.$(cycle));
    }

    /**
     * A factor of 1 covers [0, width]. Any other factor makes the box width×factor wide, starting
     * at -width×factor/2 for factors above 1 and +width×factor/2 below 1. E.g. with width 40,
     * factor 2 spans -40 to 40 and factor 0.5 spans 10 to 30.
     */
    public void setHitBoxScale(float _xScale, float _yScale)
    {
        if (_xScale == 1)
        {
            hitBox.setX(0);
            hitBox.setWidth(width);
        }
        else
        {
            float f = (_xScale < 1f) ? -1f : 1f;
            hitBox.setX(0 - width/2 * _xScale * f);
            hitBox.setWidth(width * _xScale);
        }

        if (_yScale == 1)
        {
            hitBox.setY(0);
            hitBox.setHeight(height);
        }
        else
        {
            float f = (_yScale < 1f) ? -1f : 1f;
            hitBox.setY(0 - height / 2 * _yScale * f);
            hitBox.setHeight(height * _yScale);
        }
    }

    private boolean isHit(float _x, float _y)
    {
        // A point exactly on the edge is not a hit.
        return (_x > hitBox.x && _y > hitBox.y && _x < hitBox.x + hitBox.width && _y < hitBox.y + hitBox.height);
    }

    @Override
    protected void draw(SpriteBatch spriteBatch, float alpha)
    {
        // Font color and scale are restored afterwards, so the BitmapFont is left unchanged for
        // anything else that draws with it.
        Color c = font.getColor();
        float _sx = font.getScaleX();
        float _sy = font.getScaleY();

        // Text is always white; its alpha is the actor's alpha times the parent's.
        font.setColor(1,1,1, color.a * alpha);
        font.setScale(scaleX, scaleY);

        calcText();

        // BitmapFont treats y as the top of the text, so adding half the height centers the glyphs
        // on y.
        font.draw(spriteBatch, text, x, y + (height / 2));

        font.setColor(c);
        font.setScale(_sx, _sy);
    }

    @Override
    public Actor hit(float _x, float _y)
    {
        boolean result = isHit(_x, _y);
        return (!result) ? null : this;
    }

    @Override
    protected boolean touchDown(float _x, float _y, int pointer)
    {
        // The touch is consumed only when it is inside hitBox and a listener is set.
        boolean result = false;
        boolean isHit = isHit(_x, _y);

        if (isHit && clickListener != null)
        {
            clickListener.clicked();
            result = true;
        }

        return result;
    }

    @Override
    protected boolean touchDragged(float _x, float _y, int pointer)
    {
        return false;
    }

    @Override
    protected boolean touchUp(float _x, float _y, int pointer)
    {
        return false;
    }

    public void setScale(float sx, float sy)
    {
        scaleX = sx;
        scaleY = sy;
        setText(text);
    }

    public String getText()
    {
        return text;
    }

    /**
     * The font gets the actor's scale just for measuring, then its own scale back.
     */
    public void setText(String _text)
    {
        text = _text;

        float sx = font.getScaleX();
        float sy = font.getScaleY();

        font.setScale(scaleX, scaleY);
        calcText();
        font.setScale(sx, sy);
    }

    private void calcText()
    {
        // Built from the current x and the previous width, so a move of x since the last measure
        // carries over. E.g. Center with x 100 and width 40 gives 120; a new width of 60 sets x to
        // 90, and the next call again gives 120.
        originalX = x + (hAlign == HorzAlignment.Center ? width / 2 : hAlign == HorzAlignment.Right ? width : 0);
        BitmapFont.TextBounds tb = font.getBounds(text);
        width = tb.width;
        height = tb.height;

        switch (hAlign)
        {
            case Center:
                x = originalX - (width / 2);
                break;

            case Right:
                x = originalX - (width);
                break;

            default:
                break;
        }
    }
}
