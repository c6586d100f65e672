package com.ixtenix.talkingfriends.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run on the UI thread every delay (ms) from {@link #start()} until {@link #stop()}.
 * A stopped task is completed until it is started again; a tick that stops the task ends the
 * ticking after it returns.
 */
public abstract class TimerTask {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int delayMs;
	private boolean completed = true;

	private final Runnable tick = new Runnable() {
		public void run() {
			runTask();
			if (!completed) {
				handler.postDelayed(this, delayMs);
			}
		}
	};

	protected abstract void runTask();

	public void setDelayMs(int delayMs) {
		this.delayMs = delayMs;
	}

	/** Starts ticking (one delay from now); a running task is restarted. */
	public void start() {
		handler.removeCallbacks(tick);
		completed = false;
		handler.postDelayed(tick, delayMs);
	}

	public void stop() {
		completed = true;
		handler.removeCallbacks(tick);
	}

	public boolean isCompleted() {
		return completed;
	}
}
