package com.ixtenix.engine;

import android.os.Handler;
import android.os.Message;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs at most one ActionThread at a time. A message carries either a RunnableMessage, which runs
 * inline, or an ActionThread to start. Any other non-null obj fails at the cast.
 */
public class MessageHandler extends Handler {
	private static final String TAG = MessageHandler.class.getName();
	/**
	 * current running task - can be anything
	 */
	private ActionThread currTask;
	/**
	 * while set, only non-idle tasks may start, and only as long as this task is the
	 * current one; otherwise it is cleared and the incoming task is dropped
	 */
	private ActionThread allowedTaskToRunAfter;

	private List<AnimatingThread> pendingAuxAnims = new ArrayList<AnimatingThread>();
	
	private MessageHandler.Callback callback;

	public static interface RunnableMessage {
		public void run();
	}

	// synchronized access - no simultaneous delivery!
	public synchronized ActionThread getCurrTask() {
		return currTask;
	}

	@Override
	public synchronized void handleMessage(Message msg) {
		if (msg.obj != null && msg.obj instanceof RunnableMessage) {
			((RunnableMessage)msg.obj).run();
		} else {
			ActionThread task = (ActionThread)msg.obj;
			// Null tasks are ignored, and so are the task already current and tasks whose
			// shouldRun declines.
			if (task != null && (currTask != task) && task.shouldRun()) {
				task.taskMsgHandler = this;

				// check if this is a special case task
				if (allowedTaskToRunAfter != null) {
					// Idle-or-lower tasks are dropped without clearing allowedTaskToRunAfter, so
					// the restriction stays in force.
					if (task.getActionPriority() <= ActionThread.PRIORITY_IDLE) {
						return;
					} else if (allowedTaskToRunAfter == currTask) {
						// ok
					} else {
						// mismatch, drop the special case
						allowedTaskToRunAfter = null;
						return;
					}
				}


				if (currTask != null) {
					
					// priority check
					if (currTask.getActionPriority() > task.getActionPriority()) {
						task.onRefuse();
						synchronized(task) {
							task.notify();							
						}
						return;
					}
					
					// quit current task
					currTask.quit();
					task.takeOver(currTask);
				}
				
				
				currTask = task;

				// register pending aux animations, if animation and there are (unhandled) requests
				if (currTask instanceof AnimatingThread && !pendingAuxAnims.isEmpty()) {
					// apply these aux animation requests
					for (AnimatingThread anim : pendingAuxAnims) {
						((AnimatingThread)currTask).addAuxAnimation(anim);
					}
					pendingAuxAnims.clear();
				}
				
				// setup task environment
				task.setupListener();
				task.setInitialPriority();
				if (TalkingFriendsApplication.isInDebugMode())
					task.setName(task.getClass().getSimpleName());
				// A dontStart task goes straight through remove and its thread never starts.
				if (task.dontStart()) {
					remove(task);
				} else {
					task.start();
					
					// inform callback listener
					if (callback != null)
						callback.onAnimationStarted(msg.obj);
				}
			} 
		}

	}

	public synchronized void remove(final ActionThread _task) {
		final ActionThread task = _task;
		if (currTask == task) {
			if (!(task instanceof AnimatingThread)) {
				currTask = null;
				pendingAuxAnims.clear();
			} else {
				// A finished animation stays current at PRIORITY_NONE, so any incoming task
				// outranks it while the idle request waits on the GUI thread.
				currTask.setActionPriority(ActionThread.PRIORITY_NONE);

				final ActionThread lastAnimation = currTask;
				Engine.getEngine().guiHandler.post(new Runnable() {
					public void run() {

						// if the finished task is still the last task -> queue idle animation
						synchronized (MessageHandler.this) {
							// Does nothing if another task became current in the meantime.
							if (lastAnimation == currTask) {
								State currState = StateManager.getInstance().getCurrentState();
								if (currState != null) {
									// request idle animation if addon does not suppress it
									if (lastAnimation.shouldRequestIdleAnimation()) {
										Logger.debug("==2011==", "Requesting idle animation.");
										AnimatingThread idle = currState.newIdleAnimation();
										playAnimation(idle);
									} else {
										Logger.debug("==2011==", "Suppressing idle animation.");
									}
								} else {
									// With no current state, no idle animation follows, so the
									// slot and the pending aux requests are released.
									pendingAuxAnims.clear();
									currTask = null;
								}
							}
						}
					}
				});
			}
		}
	}

	public synchronized int currentPriority() {
		return currTask == null ? ActionThread.PRIORITY_NONE : currTask.getActionPriority();
	}

	public synchronized boolean isCurrentTask(ActionThread task) {
		return task == currTask;
	}

	protected void playAnimation(AnimatingThread _anim) {
		final AnimatingThread anim = _anim;
		// Queued, so the idle animation passes the same priority and allowed-task checks as any
		// other task.
		sendMessage(obtainMessage(0, anim));
	}

	/**
	 * Returns false both when buffered and when the current task is not an animation, in which
	 * case the request is dropped.
	 */
	protected synchronized boolean addAuxAnimation(AnimatingThread anim) {
		boolean added = false;
		if (currTask == null) {
			pendingAuxAnims.add(anim);
			added = false; // buffered
		} else if (currTask instanceof AnimatingThread) {
			((AnimatingThread)currTask).addAuxAnimation(anim);
			added = true;
		}
		
		return added;
	}

	public ActionThread getAllowedTaskToRunAfter() {
		return allowedTaskToRunAfter;
	}

	public void setAllowedTaskToRunAfter(ActionThread allowedTaskToRunAfter) {
		this.allowedTaskToRunAfter = allowedTaskToRunAfter;
	}
	
	public static interface Callback {
		public void onAnimationStarted(Object anim);
	}

	public void setCallback(MessageHandler.Callback callback) {
		this.callback = callback;
	}
	
	
	
	
	
}
