package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/* This is touch listener and touch handler. It manually emulates
 * click and long press event:  
 * - click event is emulated when touch up follows touch down in less
 *   than INTENT_DETECTION_MILLIS milliseconds, or when touch is held
 *   for INTENT_DETECTION_MILLIS milliseconds and touch move is not
 *   greater than CLICK_MARGIN.
 * - long press is emulated when touch is held for 
 *   INTENT_DETECTION_MILLIS milliseconds and touch move reaches
 *   CLICK_MARGIN.
 */

class AnOnTouchListener extends Thread implements View.OnTouchListener {
	private static final long INTENT_DETECTION_MILLIS = 200l;

	private static final float CLICK_MARGIN = 5f;

	private class OnTouchHandler extends Handler {
		OnTouchHandler(Looper looper) {
			super(looper);
		}
	}

	/* Guards access to all members of this object 
	 */
	private Lock lock = new ReentrantLock();
	private Condition startedCond = lock.newCondition();

	private OnTouchHandler handler;

	/* Current touch down position
	 */
	private float xDown;
	private float yDown;

	/* Maximum value from current touch down position 
	 */
	private float drMax;

	private Condition tickCond = lock.newCondition();

	/* State information about current down gesture
	 */
	private long lastDownTime;
	private View view;

	private long nTouchDowns;
	private Activity activity;

	/**
	 * The lock is held across start(), so run() cannot signal before this await begins. The
	 * constructor returns only after handler exists.
	 */
	public AnOnTouchListener(Activity activity) {
		this.activity = activity;

		// Start the thread and block while the event dispatcher is
		// initialized
		lock.lock();
		try {
			start();
			try {
				startedCond.await();
			} catch (InterruptedException e) {
				;
			}
		} finally {
			lock.unlock();
		}
	}

	/* Touch handler thread, implements detection of click
	 * or long press event
	 */
	@Override
	public void run() {
		lock.lock();
		try {
			HandlerThread dispatcher = new HandlerThread("onTouch");
			dispatcher.start();
			handler = new OnTouchHandler(dispatcher.getLooper());
			startedCond.signal();
		} finally {
			lock.unlock();
		}

		// Idles until a touch-down sets lastDownTime, then checks the gesture 200 ms later.
		while (true) {
			lock.lock();
			try {
				if (lastDownTime == 0) {
					try {
						tickCond.await();
					} catch (InterruptedException e) {
						;
					}
					continue;
				}
			} finally {
				lock.unlock();
			}

			try {
				sleep(INTENT_DETECTION_MILLIS);
			} catch (InterruptedException e) {
				;
			}
			tick();
		}
	}

	/**
	 * Always returns true, so this listener consumes every event.
	 */
	@Override
	synchronized public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lock.lock();
			try {
				xDown = event.getRawX();
				yDown = event.getRawY();
				drMax = 0;
				this.view = view;
				lastDownTime = System.currentTimeMillis();
				tickCond.signal();
			} finally {
				lock.unlock();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Each up bumps the counter. A queued click fires only if no later up has happened
			// since it was queued.
			nTouchDowns++;
			handler.post(new Runnable() {
				private long currTouchDowns = nTouchDowns;
				private long pressMillis = event.getEventTime() - event.getDownTime();

				@Override
				public void run() {
					lock.lock();
					try {
						if (lastDownTime != 0) {
							lastDownTime = 0;
							// A tap shorter than 200 ms clicks here. Longer holds were already
							// handled by tick().
							if (pressMillis < INTENT_DETECTION_MILLIS) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (currTouchDowns >= nTouchDowns) {
											view.performClick();
										}
									}
								});
							}
						}
					} finally {
						lock.unlock();
					}
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			// drMax is the largest x or y offset from the down point, using raw screen
			// coordinates.
			lock.lock();
			try {
				float dx = Math.abs(event.getRawX() - xDown);
				float dy = Math.abs(event.getRawY() - yDown);
				if (dx > drMax) {
					drMax = dx;
				}
				if (dy > drMax) {
					drMax = dy;
				}
			} finally {
				lock.unlock();
			}
			break;
		}
		return true;
	}

	private void tick() {
		lock.lock();
		try {
			if (lastDownTime != 0) {
				// Moves of at most CLICK_MARGIN count as a click, and clearing lastDownTime stops
				// further ticks.
				if (drMax < CLICK_MARGIN) {
					handler.post(new Runnable() {
						private long currTouchDowns = nTouchDowns;

						@Override
						public void run() {
							lock.lock();
							try {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (currTouchDowns >= nTouchDowns) {
											view.performClick();
										}
									}
								});

							} finally {
								lock.unlock();
							}
						}
					});
					lastDownTime = 0;
				} else {
					// lastDownTime stays set here, so tick() repeats every 200 ms and
					// performLongClick fires again until ACTION_UP clears it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (view.isShown()) {
								view.performLongClick();
							}
						}
					});
				}
			}
		} finally {
			lock.unlock();
		}
	}
}
