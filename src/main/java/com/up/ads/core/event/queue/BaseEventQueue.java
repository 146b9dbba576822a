package com.up.ads.core.event.queue;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A queue worked off on its own background thread. The queue and the state flags are guarded by
 * one lock, taken with lockQueue and released with unlockQueue.
 */
public abstract class BaseEventQueue<T> {
    /**
     * The queue, running, scheduled and delayPending must be touched only between lockQueue and
     * unlockQueue.
     */
    protected final List<T> queue = new ArrayList<>();
    protected boolean running;
    protected boolean scheduled;
    protected boolean delayPending;
    protected final Handler handler;

    private final ReentrantLock queueLock = new ReentrantLock();

    protected BaseEventQueue() {
        // Each queue instance gets its own thread, named after the subclass.
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Reentrant: the holding thread may lock again, but it must unlock as many times as it locked.
     */
    protected void lockQueue() {
        queueLock.lock();
    }

    protected void unlockQueue() {
        queueLock.unlock();
    }
}
