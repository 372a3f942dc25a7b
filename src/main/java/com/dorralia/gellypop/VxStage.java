/*
 * Stage that takes over the Android Back key. The constructor asks Gdx to deliver Back to the app,
 * and keyDown sends it to the StageListener when one is set, consuming the key.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class VxStage extends Stage
{
    public static interface StageListener
    {
        public void onBackButton();
    }

    private StageListener listener;

    public VxStage(float width, float height, boolean stretch)
    {
        super(width, height, stretch);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public boolean keyDown(int keycode)
    {
        boolean result = false;

        // Without a listener, Back falls through to normal Stage handling.
        if (keycode == Input.Keys.BACK && listener != null)
        {
            listener.onBackButton();
            result = true;
        }
        else
        {
            result = super.keyDown(keycode);
        }

        return result;
    }

    public void setListener(StageListener sl)
    {
        listener = sl;
    }

}
