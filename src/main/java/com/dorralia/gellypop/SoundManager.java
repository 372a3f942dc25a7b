package com.dorralia.gellypop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.MathUtils;

/**
 * Queues pops and dings and plays at most one of each per tick, spaced by random delays, so a
 * burst of requests is spread out.
 */
public class SoundManager 
{
	// volume settings
	private final static float BALANCE_DINGS = 0.2f;
	private final static float BALANCE_POP = 1.0f;
	private final static float BALANCE_SOUNDTRACK = 1.0f;
	private final static float TIMER_DELAY_POPS_MIN = 0.05f;
	private final static float TIMER_DELAY_POPS_MAX = 0.07f;
	private final static float TIMER_DELAY_DINGS_MIN = 0.01f;
	private final static float TIMER_DELAY_DINGS_MAX = 0.25f;
	private final static int MAX_SIMUL = 10;
	
	// singleton pattern
	public static final SoundManager instance = new SoundManager();
	
	// state
	private int countPop = 0;
	private int countDing = 0;
	
	// sound effects
	private Sound[] soundDings;
	private Sound[] soundPops;
	private Music soundtrack;
	
	// timers
	private float timerPops = 0f;
	private float timerDings = 0f;
	private float delayPops = -1f;
	private float delayDings = -1f;
	
	// current levels
	private float volumeMusic;
	private float volumeEffects;

	
	// these are used so the same sound rarely plays twice in a row
	private int lastIndexPops = 0;
	private int lastIndexDings = 0;
	
	private boolean isInitialized = false;
	
	private SoundManager()
	{ 
		if (!isInitialized)
			init();
	}
	
	public void init()
	{
		if (!isInitialized)
		{
			// dings
			soundDings = new Sound[3];
			soundDings[0] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ding1.ogg"));
			soundDings[1] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ding2.ogg"));
			soundDings[2] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/ding3.ogg"));
			
			// pops
			soundPops = new Sound[3];
			soundPops[0] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/pop1.ogg"));
			soundPops[1] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/pop2.ogg"));
			soundPops[2] = Gdx.audio.newSound(Gdx.files.internal("data/sounds/pop3.ogg"));
			
			// soundtrack
			soundtrack = Gdx.audio.newMusic(Gdx.files.internal("data/music/Geekatron_FULL.ogg"));
			soundtrack.setLooping(true);
			
			volumeMusic = 1f;
			volumeEffects = 1f;
			
			setDelayDings();
			setDelayPops();
		}
	}

	/**
	 * Plays a ding sound between 0 and 10 times
	 */
	public void dingMulti()
	{
		int count = MathUtils.random(MAX_SIMUL);
		for (int i = 0; i < count; i++)
		{
			ding();
		}
	}
	
	private void ding()
	{
		// Once MAX_SIMUL dings are waiting, further requests are dropped.
		if (countDing != MAX_SIMUL)
		{
			countDing++;
		}
	}

	public void pop()
	{
		if (countPop != MAX_SIMUL)
			countPop++;
	}

	/**
	 * Plays queued sound effects, spacing them out by random delays.
	 * @param delta
	 */
	public void tick(float delta)
	{
		// Timers keep running while nothing is queued, so the first request after a pause plays on
		// the next tick.
		timerPops += delta;
		timerDings += delta;
				
		// play the ding sound
		if (countDing > 0)
		{
			if (timerDings >= delayDings)
			{
				lastIndexDings = pickDingsIndex();
				// Dings play at a fifth of the effects volume.
				soundDings[lastIndexDings].play(volumeEffects*BALANCE_DINGS);
				countDing--;
				setDelayDings();
				timerDings = 0f;
			}
		}
		
		// play the pop sound
		if (countPop > 0)
		{
			if (timerPops >= delayPops)
			{
				lastIndexPops = pickPopsIndex();
				soundPops[lastIndexPops].play(volumeEffects*BALANCE_POP);
				countPop--;
				setDelayPops();
				timerPops = 0f;
			}
		}
	}
	
	/**
	 * Sets the volume levels for music and SFX
	 * @param _music	range [0,1] music volume level
	 * @param _effects	range [0,1] SFX volume level
	 */
	public void setVolumes(float _music, float _effects)
	{
		// Music volume takes effect at once; the effects volume applies only to sounds started
		// later.
		volumeMusic = _music;
		soundtrack.setVolume(volumeMusic * BALANCE_SOUNDTRACK);
		
		volumeEffects = _effects;
	}
	
	public void playSoundtrack()
	{
		soundtrack.play();
	}
	
	public float getVolumeMusic()
	{
		return volumeMusic;
	}
	
	public float getVolumeEffects()
	{
		return volumeEffects;
	}
	
	private int pickDingsIndex()
	{
		int index = 0;
		for (int i = 0; i < MAX_SIMUL; i++)
		{
			// Retries up to ten times to get an index different from the last one; with three
			// sounds a repeat still happens with chance (1/3)^10.
			index = (int)(Math.random() * soundDings.length);
			
			// we don't allow the same sound twice in a row
			if (index != lastIndexDings)
				break;
		}
		return index;
	}
	
	private int pickPopsIndex()
	{
		int index = 0;
		for (int i = 0; i < MAX_SIMUL; i++)
		{
			index = (int)(Math.random() * soundPops.length);
			
			// we don't allow same sound twice in a row
			if (index != lastIndexPops)
				break;
		}
		return index;
	}
	
	private void setDelayDings()
	{
		// Gives a delay in [0.01, 0.25) s.
		delayDings = (float) Math.random()*(TIMER_DELAY_DINGS_MAX - TIMER_DELAY_DINGS_MIN);
		delayDings += TIMER_DELAY_DINGS_MIN;
	}
	
	private void setDelayPops()
	{
		// Gives a delay in [0.05, 0.07) s, so ten queued pops drain in about 0.5 to 0.7 s.
		delayPops = (float) Math.random()*(TIMER_DELAY_POPS_MAX - TIMER_DELAY_POPS_MIN);
		delayPops += TIMER_DELAY_POPS_MIN;
	}
}
