/*
 * Holds a fixed pool of ten spark effects, all loaded from the same effect file and atlas, and
 * callers start one by slot index at a given position. process runs the base tick first, then
 * draws every unfinished effect in one batch pass and returns true.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class Particles extends VxManagedThread
{
	private static final int EFFECTS_POOL_SIZE= 10;
	
	Stage stage;
	
	private ParticleEffect effectSparks[]= new ParticleEffect[EFFECTS_POOL_SIZE];

	public Particles(Stage _stage,TextureAtlas atlas)
	{
		stage= _stage;
		for (int i = 0;i<EFFECTS_POOL_SIZE;i++)
		{
			ParticleEffect pe= new ParticleEffect();
			pe.load(Gdx.files.internal("data/effects/sparks_particles.effect"), atlas);
			effectSparks[i]= pe;
		}
	}
	
	@Override
	public boolean process(float delta)
	{
		super.process(delta);
		SpriteBatch spriteBatch=  stage.getSpriteBatch();
		spriteBatch.begin();
		for (int i = 0;i<effectSparks.length;i++)
		{
			if (!effectSparks[i].isComplete())
				effectSparks[i].draw(spriteBatch,delta);
		}
		spriteBatch.end();
		return(true);
	}

	public void startEffect(int index,float x,float y)
	{
		// Slot indexes of 10 or more are ignored; getEffect below makes no such check.
		if (index < EFFECTS_POOL_SIZE)
		{
			effectSparks[index].setPosition(x, y);
			effectSparks[index].start();
		}
	}
	
	public ParticleEffect getEffect(int index)
	{
		return effectSparks[index];
	}
	
	public ParticleEffect getLast()
	{
		return effectSparks[EFFECTS_POOL_SIZE-1];
	}
}
