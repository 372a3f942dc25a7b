/*
 * A frame-stepped task driven by a state integer. The processor calls process(delta) for the
 * thread's layer each frame, and die() flags the thread and tells its listener so it can be
 * removed. sleep lets a state wait across frames without blocking.
 */
package com.dorralia.gellypop;

public class VxManagedThread
{
    public static interface VxManagedThreadListener
    {
        public void onIsMarkedToDie(VxManagedThread t);
    }

    /**
     * When process returns FINISHED_PROCESSING, the processor calls die().
     */
    public static final boolean STILL_PROCESSING = true;
    public static final boolean FINISHED_PROCESSING = false;

    public static final int STATE_INIT = 0;
    public static final int STATE_USER = Integer.MAX_VALUE / 2;
    public static final int STATE_FINISH = Integer.MAX_VALUE;

    private boolean isMarkedToDie = false;
    private float elapsed = 0f;
    private float sleepTimer;
    protected int state = STATE_INIT;

    private boolean isSleeping = false;
    private int sleepId = -1;

    private boolean isPaused = false;

    public int threadLayer = 0;

    private VxManagedThreadListener listener;

    public boolean getIsMarkedToDie() { return isMarkedToDie; }

    public void die()
    {
        isMarkedToDie = true;
        if (listener != null)
        {
            listener.onIsMarkedToDie(this);
        }
    }

    public void dispose()
    {

    }

    public void start()
    {
        elapsed = 0f;
    }

    public float getElapsed()
    {
        return elapsed;
    }

    public boolean getIsSleeping()
    {
        return isSleeping;
    }

    public float getSleepRemaining()
    {
        return sleepTimer;
    }

    public int getSleepId()
    {
        return sleepId;
    }

    public void setListener(VxManagedThreadListener _listener)
    {
        listener = _listener;
    }

    /**
     * This base version only advances elapsed and the sleep countdown, and it always returns
     * STILL_PROCESSING.
     */
    public boolean process(float delta)
    {
        elapsed += delta;

        if (isSleeping)
        {
            sleepTimer -= delta;
            if (sleepTimer <= 0f)
            {
                sleepTimer = 0f;
                isSleeping = false;
            }
        }

        return VxManagedThread.STILL_PROCESSING;
    }

    public void pause() { isPaused = true; }
    public void resume() { isPaused = false; }
    public boolean getIsPaused() { return isPaused; }

    /**
     * Called each frame from one state, it returns true while waiting. After the timer runs out,
     * the next call with the same id returns false and sets state to nextState. E.g. sleep(3, 1f,
     * S) is true for about a second, then false with state S.
     */
    public boolean sleep(int id, float duration, int nextState)
    {
        boolean result = sleep(id, duration);

        if (!result)
        {
            state = nextState;
        }

        return result;
    }

    public boolean sleep(int id, float duration)
    {
        // A repeated id never restarts the timer, so consecutive waits need different ids.
        if (!isSleeping && id != sleepId)
        {
            isSleeping = true;
            sleepTimer = duration;
            sleepId = id;
        }

        return isSleeping;
    }
}
