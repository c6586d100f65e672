package com.ixtenix.funnetworks.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs posted tasks in order, for work that must stay off the UI
 * thread (network callbacks, file writes).
 */
public final class QueueDispatcher {
    private static volatile QueueDispatcher instance;

    private final Handler handler;

    private QueueDispatcher() {
        HandlerThread thread = new HandlerThread("QueueDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static QueueDispatcher getInstance() {
        if (instance == null) {
            synchronized (QueueDispatcher.class) {
                if (instance == null) {
                    instance = new QueueDispatcher();
                }
            }
        }
        return instance;
    }

    public boolean post(Runnable task) {
        return handler.post(task);
    }

    public boolean postDelayed(Runnable task, long delayMillis) {
        return handler.postDelayed(task, delayMillis);
    }

    /** Drops the task if it has not started yet. */
    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }
}
