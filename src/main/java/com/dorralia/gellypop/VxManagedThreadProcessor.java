/*
 * Singleton that steps VxManagedThreads by layer. start registers a thread with the removal
 * listener. Each process(layer, delta) call first drops that layer's threads queued by die(), then
 * steps the rest of that layer. A thread that dies in this pass therefore stays in activeThreads
 * until the layer's next process call.
 */
package com.dorralia.gellypop;

import com.badlogic.gdx.utils.Array;

public class VxManagedThreadProcessor
{
    public static final VxManagedThreadProcessor instance = new VxManagedThreadProcessor();

    private Array<VxManagedThread> activeThreads = new Array<VxManagedThread>();
    private Array<VxManagedThread> toRemove = new Array<VxManagedThread>();

    private ThreadHandler handler = new ThreadHandler();

    private VxManagedThreadProcessor() { }

    public void start(VxManagedThread t)
    {
        t.setListener(handler);
        t.start();
        activeThreads.add(t);
    }

    public void process(int layer, float delta)
    {
        for (int i = 0; i < toRemove.size; ++i)
        {
            VxManagedThread t = toRemove.get(i);

            if (t.threadLayer == layer)
            {
                int index = activeThreads.indexOf(t, true);
                if (index > -1)
                {
                    t.dispose();
                    activeThreads.removeIndex(index);
                }
                // i steps back so the entry shifted into this slot is not skipped. A thread queued
                // twice is simply dropped the second time, since indexOf then returns -1.
                toRemove.removeIndex(i--);
            }
        }

        for (int i = 0; i < activeThreads.size; ++i)
        {
            VxManagedThread t = activeThreads.get(i);

            if (t.threadLayer == layer)
            {
                boolean stillProcessing = t.process(delta);
                if (stillProcessing == VxManagedThread.FINISHED_PROCESSING)
                {
                    t.die();
                }
            }
        }
    }

    private class ThreadHandler implements VxManagedThread.VxManagedThreadListener
    {
        @Override
        public void onIsMarkedToDie(VxManagedThread t)
        {
            toRemove.add(t);
        }
    }
}
