/*
 * Base for engine tasks that each run on their own thread: the message handler sets
 * taskMsgHandler, calls takeOver on the task being replaced, then setupListener and
 * setInitialPriority, and finally starts the thread. run wraps the subclass payload execute so
 * that, however execute ends, the task removes itself from the handler, stops its sound, wakes
 * threads waiting on its monitor and releases the listener. Priorities are plain ints compared
 * with > and >=; the handler refuses an incoming task only when the current priority is strictly
 * higher, so a task of 50 replaces a current 50 but a task of 40 is refused.
 */
package com.ixtenix.engine.animation;

import android.app.Activity;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.MessageHandler;
import com.ixtenix.engine.sound.Listener;
import com.ixtenix.engine.sound.Sound;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ActionThread extends Thread {
	public static final String TAG = ActionThread.class.getName();
	
	/*
	 * Don't rely on these values in any way but use only the logical compare
	 * functions (like >, >= etc.) to compare between priorities.
	 */
	public static final int PRIORITY_NONE        = Integer.MIN_VALUE; //void
	public static final int PRIORITY_ZERO        = 0x00000000; //
	public static final int PRIORITY_IDLE        = 0x0000000A; // 10
	public static final int PRIORITY_LOWER       = 0x00000014; // 20
	public static final int PRIORITY_LOW         = 0x0000001E; // 30
	public static final int PRIORITY_NORMAL_LOW  = 0x00000028; // 40
	public static final int PRIORITY_NORMAL      = 0x00000032; // 50
	public static final int PRIORITY_NORMAL_HIGH = 0x0000003C; // 60
	public static final int PRIORITY_HIGH        = 0x00000046; // 70
	public static final int PRIORITY_HIGHER      = 0x00000050; // 80
	public static final int PRIORITY_HIGHEST     = 0x0000005A; // 90
	/**
	 * PRIORITY_NONE and this value sit at the int extremes, so no other priority sorts below or
	 * above them; the handler sets a finished animation to NONE so any new task outranks it.
	 */
	public static final int PRIORITY_CHUCK_NORRIS= Integer.MAX_VALUE;
	
	protected Listener listener;
	
	protected Lock lock;
	protected Condition loopWaitCond;
	protected Condition startedCond;


	protected int priority = PRIORITY_NORMAL;

	public Sound currSound;
	protected int soundOffset;
	/**
	 * Defaults to true, so setupListener and resetListener leave the listener untouched unless
	 * this flag is cleared.
	 */
	public boolean killListener = true;
	protected boolean requestIdleAnimation = true;
	
	public MessageHandler taskMsgHandler;


	public String type;
	public Throwable creatingSpot;

	public Activity invokerActivity;

	public ActionThread() {
		lock = new ReentrantLock();
		loopWaitCond = lock.newCondition();
		startedCond = lock.newCondition();
		setName(this.getClass().getSimpleName());
	}

	public ActionThread killListener() {
		killListener = true;
		return this;
	}

	public void cleanUp() {
		synchronized (this) {
			if (currSound != null) {
				currSound.stopPlaying();
				currSound = null;
			}
		} //eof sync
	}
	
	public void onRefuse() {
		// called when this task is refused because a higher-priority task is running
	}
	
	
	public void takeOver(ActionThread prevTask) {
		
		// if previous task was an animation, quit all of its aux animations
		if (prevTask instanceof AnimatingThread) {
			AnimatingThread prevAnim = (AnimatingThread)prevTask;
			
			if (prevAnim.getAuxAnimations() != null) {
				// cut'em all off!
				
				synchronized (prevAnim.getAuxAnimations()) {
					for (AnimatingThread animPrev : prevAnim.getAuxAnimations()) {
						// Setting dontStartIdle before quit keeps each cut-off aux animation from
						// starting an idle animation of its own.
						animPrev.dontStartIdle = true; // do not start idle animations!
						animPrev.quit();
					}
				}
			}

		}


		
		
	}
	

	public void setupListener() {
		listener = Engine.getEngine().listener;

		if (listener != null) {
			if (!killListener)
				listener.listen();
		}
	}

	private int nResetListener;

	protected void resetListener() {
		// The post-increment lets only the first call act: 0 <= 0 passes and leaves the counter at
		// 1, so later calls test 1 <= 0 and do nothing.
		if (nResetListener++ <= 0 && listener != null) {
			if (!killListener) {
				listener.dontListen();
			}
		}
	}

	/**
	 * Declared final so subclasses put their work in execute and cannot skip the cleanup in the
	 * finally block.
	 */
	public final void run() {
		try {
			execute();
		} finally {
			// Removal comes first so the handler stops treating this as the current task before
			// the sound stops and waiters wake; for an animation, remove posts the idle-animation
			// request to the UI thread instead of clearing the task at once.
			Engine.getEngine().msgLooper.getMsgHandler().remove(this);
			cleanUp();

			synchronized (this) {
				// Wakes threads waiting on this task's monitor; the handler notifies a refused
				// task the same way, so a waiter is released on either completion or refusal.
				notify();
			}
			resetListener();
		}
	}

	public void quit() {
		// Only sets the public flag; the thread is not interrupted, so the task stops early only
		// if execute checks quit.
		quit = true;
	}

	public boolean postOnUi(Runnable r) {
		return Engine.getEngine().guiHandler.post(r);
	}

	public boolean postOnUiDelayed(Runnable r, long delay) {
		return Engine.getEngine().guiHandler.postDelayed(r, delay);
	}
	

	public ActionThread setActionPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public void setInitialPriority() {
	}

	public boolean shouldRun() {
		return true;
	} // consent to run

	protected abstract void execute(); // payload

	public AnimationElt getNextAnimationElt() {
		return null;
	}

	public int getActionPriority() {
		return priority;
	}

	public int getSoundOffset() {
		return soundOffset;
	}

	public boolean dontStart() {
		return false;
	}

	public boolean quit;

	public boolean shouldRequestIdleAnimation() {
		return requestIdleAnimation;
	}
	
	
}
