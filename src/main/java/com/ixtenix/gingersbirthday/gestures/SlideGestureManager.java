/*
 * Sorts the touches in one zone into pokes, horizontal swipes, vertical swipes and slow drags, and
 * fires the matching action id on the state manager. processEvent sends each event to a start,
 * continue or end handler. These handlers set the shared direction, speed and mode fields, and
 * processEvent then dispatches from those fields, with horizontal dispatches limited to one per 60
 * ms. A swipe resets all gesture state, so the next event starts a new gesture. A drag keeps
 * firing while the finger moves and is cancelled on release or cancel. Getters expose the current
 * direction, speed, x position and modes.
 */
package com.ixtenix.gingersbirthday.gestures;

import android.view.MotionEvent;

import com.ixtenix.engine.touchzone.Gesture;
import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.funnetworks.util.Logger;

public class SlideGestureManager extends Gesture {

	// Max limit for slow slide gesture time
	private static final int GESTURETIME_MAX = 500;

	// Min and max limit for slide gesture time
	private static final int GESTURETIME = 140;

	// Minimum X slide distance for slide and poke
	// X and Y deviation
	private static final int XSLIDE = 45, XSLOWSLIDE = 30, YSLIDE = 20, DEVIATION_X = 20;

	// switch for dispatching current gesture state
	private boolean dispatchEvent = true;
	// switch for slow slide
	private boolean dragMode;

	/**
	 * Set during a move and cleared only by an up or a cancel; resetGestureState leaves it as it
	 * is.
	 */
	private boolean verticalSwipe;

	// current x
	private int cx = 0;
	// start x;
	private int sx = 0;
	// start y;
	private int sy = 0;
	// previous y;
	private int py = 0;
	// previous x;
	private int px = 0;
	// time counter
	private long gestureTime = 0;
	// drag time counter
	private long dragGestureTime = 0;

	private long lastDispatchTime;

	// Slide direction variables
	private volatile int currentSpeed;
	private volatile int currentDirection;

	/**
	 * Horizontal step between the previous event and the last dispatched one; on release it is the
	 * distance used for the drag speed.
	 */
	private int lastDistance = 0;

	private boolean isOutOfZoneVar = false, useOutOfZone = true;

	private int dragAction;
	private int swipeAction;
	private int verticalAction;
	private int pokeAction;

	private TouchZoneManager touchZoneManager;

	private TouchZone touchZone;

	/**
	 * Minimum gap in milliseconds between horizontal dispatches.
	 */
	private static final int MIN_TIME_LIMIT = 60;
	
	
	public SlideGestureManager(TouchZoneManager touchZoneManager, TouchZone touchZone, int dragAction, int swipeAction, int verticalAction, int pokeAction) {
		super(touchZone);
		this.touchZoneManager = touchZoneManager;
		this.touchZone = touchZone;

		this.dragAction = dragAction;
		this.swipeAction = swipeAction;
		this.verticalAction = verticalAction;
		this.pokeAction = pokeAction;

	}

	protected void processEvent(int pid, int action, int x, int y) {

		// After resetGestureState zeroes sx, sy and gestureTime, the next event of any type
		// restarts the gesture here, even a move or an up.
		if ((action == MotionEvent.ACTION_DOWN) || (sx == 0 && sy == 0) || gestureTime == 0)
			onGestureStart(x, y);
		else if (action == MotionEvent.ACTION_UP)
			onGestureEnd(x, y);
		else
			onGestureContinue(x, y);

		if (dispatchEvent) {
			// The vertical action fires on every event while the flag is set, without the 60 ms
			// limit.
			if (verticalSwipe) {
				touchZoneManager.getStateManager().fireAction(verticalAction);

			} else {
				long millis = System.currentTimeMillis();
				if (millis - lastDispatchTime > MIN_TIME_LIMIT) {
					lastDispatchTime = System.currentTimeMillis();

					// Read before px is updated below, so this is the step from the previous
					// event.
					lastDistance = Math.abs(px - x);

					// onGestureContinue clears speed and direction on every move, so only a move
					// that sets them, or an up that found a direction, dispatches.
					if (currentDirection != 0 && currentSpeed != 0) {
						if (dragMode) {
							drag();
							gestureTime = lastDispatchTime;
						} else {
							touchZoneManager.getStateManager().fireAction(swipeAction);
							// Clears dispatchEvent and gestureTime, so nothing more fires until a
							// new event restarts the gesture.
							resetGestureState();
						}
					}
				}
			}
		}

		px = x;
		py = y;

		super.processEvent(pid, action, x, y);
	}

	private void onGestureContinue(int x, int y) {
		long timeDiff = System.currentTimeMillis() - gestureTime;
		cx = x;
		currentSpeed = 0;
		currentDirection = 0;

		// Only resetGestureState clears this flag.
		if (x < 0 || x > tz.getWidth()) {
			isOutOfZoneVar = true;
		}

		if (dragMode) {
			currentSpeed = 1;
			currentDirection = getSlowSlideDirection(cx);
			dispatchEvent = true;
		} else if (Math.abs(py - y) > Math.abs(px - x)) { // Vertical swype is only possible if dragmode is disabled.
			// Compares the step since the previous event: py - y of 25 against px - x of 10 counts
			// as vertical because 25 exceeds YSLIDE of 20.
			if (Math.abs(py - y) > YSLIDE) {
				verticalSwipe = true;
				dispatchEvent = true;
			}

		} else if (timeDiff > GESTURETIME_MAX && !verticalSwipe) {
			int sdx = Math.abs(sx - x);
			// With a zone width of 400, drag mode starts only for a distance from the start
			// between 80 and 200 px.
			if ((float) sdx / tz.getWidth() > 0.2f && sdx < tz.getWidth() / 2.0f) {
				currentSpeed = 1;
				currentDirection = getSlowSlideDirection(cx);
				dispatchEvent = true;
				dragMode = true;
			}
		}
	}

	private void onGestureEnd(int x, int y) {

		Logger.debug("OnGestureEnd Recieved");
		long timeDiff = System.currentTimeMillis() - gestureTime;
		int sdx = Math.abs(sx - x);

		if (verticalSwipe) {
			verticalSwipe = false;
			dispatchEvent = false;
		} else if (dragMode) {
			// Speed is measured from the last drag dispatch, not the gesture start: 30 px over 20
			// ms is 1.5 px/ms, which gives speed 2.
			timeDiff = System.currentTimeMillis() - dragGestureTime;
			currentSpeed = calculateDragSpeed(timeDiff, lastDistance);

			dragReset();
			dispatchEvent = false;
			dragMode = false;
		} else if (isPunch(timeDiff, sdx)) {
			poke();
			sx = x;

		} else {
			// The action itself is fired by processEvent; a slide of 45 px or less gets direction
			// 0 and fires nothing.
			dispatchEvent = true;
			currentSpeed = calculateSpeed(timeDiff, sdx);
			currentDirection = getNormalSlideDirection(sx - x);
		}

	}

	private void onGestureStart(int x, int y) {
		gestureTime = System.currentTimeMillis();
		sx = x;
		sy = y;
	}

	/**
	 * Works like onGestureEnd, but a swipe fires at once here, without the 60 ms limit, and with a
	 * speed of at least 3.
	 */
	protected void cancelEvent(int pid, int action, int x, int y) {
		Logger.debug("Cancel Event called from SlideGestureManager");
		long timeDiff = System.currentTimeMillis() - gestureTime;
		if (verticalSwipe) {
			verticalSwipe = false;
		} else if (dragMode) {
			// dragMode stays set; with useOutOfZone false the drag action is not cancelled.
			if (useOutOfZone) {
				isOutOfZoneVar = true;
				dragReset();
			}
		} else if (isPunch(timeDiff, Math.abs(sx - x))) {
			poke();
			sx = x;
		} else {
			int speed = calculateSpeed(timeDiff, Math.abs(sx - x));

			if (speed < 3) {
				speed = 3;
			}
			currentSpeed = speed;
			currentDirection = getNormalSlideDirection(sx - x);
			swipe();

		}

		super.cancelEvent(pid, action, x, y);
	}

	/**
	 * verticalSwipe and lastDispatchTime are not cleared.
	 */
	public void resetGestureState() {
		currentDirection = 0;
		currentSpeed = 0;
		sy = 0;
		sx = 0;
		cx = 0;
		py = 0;
		px = 0;
		dragGestureTime = 0;
		gestureTime = 0;
		lastDistance = 0;
		dispatchEvent = false;
		isOutOfZoneVar = false;
		dragMode = false;
	}

	private boolean isPunch(long timeDiff, int sdx) {
		return (timeDiff < 150 && sdx < 5);
	}

	/**
	 * The right half, including the midpoint, gives 2: with width 400, x = 200 gives 2 and x = 199
	 * gives 1.
	 */
	private int getSlowSlideDirection(int x) {
		int region = tz.getWidth() / 2;

		int res;

		if (x >= region)
			res = 2;
		else
			res = 1;

		return res;
	}

	/**
	 * The distance is sx - x, so a move left of more than 45 px gives 1, a move right of more than
	 * 45 px gives 2, and anything else gives 0.
	 */
	private int getNormalSlideDirection(int distance) {

		int res = 0;
		if (distance > XSLIDE)
			res = 1;
		else if (distance < -XSLIDE)
			res = 2;

		return res;
	}

	private int calculateDragSpeed(long timeDiff, int currDist) {
		int res = 0;

		// Pixels per millisecond; a zero timeDiff gives Infinity, which maps to 4, or NaN if the
		// distance is also 0, which fails every test and returns 0.
		double speed = (double) currDist / (double) timeDiff;

		if (speed < 1D) {
			res = 1;
		} else if (speed < 3D) {
			res = 2;
		} else if (speed < 10D) {
			res = 3;
		} else if (speed >= 10D) {
			res = 4;
		}

		return res;
	}

	/**
	 * With width 400 the threshold is 200: 100 ms and 150 px gives 3, 100 ms and 250 px gives 4,
	 * 300 ms gives 2, and 500 ms or more gives 1.
	 */
	private int calculateSpeed(long timeDiff, int currentDistance) {
		int res = 1;
		int abs = Math.abs(currentDistance);
		int distThr = tz.getWidth() / 2;

		if (timeDiff < GESTURETIME_MAX) {
			res = 2;

			if (timeDiff < GESTURETIME) {
				if (abs > 0.5 * distThr && abs < distThr) {
					res = 3;
				} else if (abs > distThr) {
					res = 4;
				}
			}
		}

		return res;
	}

	private void swipe() {
		touchZoneManager.getStateManager().fireAction(swipeAction);
		gestureTime = System.currentTimeMillis();
	}

	private void drag() {
		touchZoneManager.getStateManager().fireAction(dragAction);
		dragGestureTime = System.currentTimeMillis();
	}

	private void poke() {
		touchZoneManager.getStateManager().fireAction(pokeAction);
		gestureTime = System.currentTimeMillis();
	}

	private void dragReset() {
		touchZoneManager.getStateManager().cancelAction(dragAction);
	}

	/**
	 * Passing false makes a cancel during a drag leave the drag action running.
	 */
	public void customOutOfZone(boolean outOfZone) {
		useOutOfZone = outOfZone;
	}

	public int getZoneWidth() {
		return tz.getWidth();
	}

	public int getCurrentLocationX() {
		return cx;
	}

	public int getCurrentSpeed() {
		return currentSpeed;
	}

	public int getCurrentDirection() {
		return currentDirection;
	}

	public boolean isOutOfZone() {
		return isOutOfZoneVar;
	}

	public boolean isInDragMode() {
		return dragMode;
	}

	public boolean isVerticalSwipe() {
		return verticalSwipe;
	}
}
