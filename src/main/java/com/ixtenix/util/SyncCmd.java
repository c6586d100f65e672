/*
 * Runs a task on a Handler's thread and blocks the calling thread until that task calls signal().
 * exec hands the command's lock and condition to the task, posts it, then waits on the condition
 * until the task's signalled flag is set.
 */
package com.ixtenix.util;

import android.os.Handler;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SyncCmd implements Runnable {

    private Lock lock = new ReentrantLock();
    private Condition cond = lock.newCondition();
    private Handler handler;
    private Runnable task;

    private SyncCmd(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    public static SyncCmd exec(Handler handler, SyncCmdRunnable task) {
        SyncCmd cmd = new SyncCmd(handler, task);
        task.lock = cmd.lock;
        task.cond = cmd.cond;
        cmd.run();
        return cmd;
    }

    @Override
    public void run() {
        // Holding the lock from before the post means the task's signal() blocks until the wait
        // has released the lock, so the signal cannot be lost; the flag loop also absorbs spurious
        // wakeups.
        lock.lock();
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
            while (!((SyncCmdRunnable) task).signalled) {
                cond.awaitUninterruptibly();
            }
        } finally {
            lock.unlock();
        }
    }

    public abstract static class SyncCmdRunnable implements Runnable {
        private Lock lock;
        private Condition cond;
        private boolean signalled;

        /**
         * The task must call this when it is done, or the calling thread stays blocked.
         */
        public void signal() {
            lock.lock();
            try {
                signalled = true;
                cond.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
