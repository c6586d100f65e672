package com.ixtenix.engine.touchzone;

/**
 * Interprets the touches of one {@link TouchZone}. Subclasses override the two hooks; the base
 * ignores the events.
 */
public class Gesture {
	protected TouchZone tz;

	public Gesture(TouchZone tz) {
		this.tz = tz;
	}

	public TouchZone getTouchZone() {
		return tz;
	}

	/**
	 * A touch event inside the gesture: pid is the pointer id, action a MotionEvent action
	 * (ACTION_DOWN, ACTION_MOVE or ACTION_UP, also for the other pointers), x and y are relative
	 * to the zone.
	 */
	protected void processEvent(int pid, int action, int x, int y) {
	}

	/**
	 * Whether a touch that starts in the zone is this gesture's. A zone takes a touch only if one of
	 * its gestures does; otherwise the touch reaches the views under the zone.
	 */
	protected boolean takesTouch() {
		return true;
	}

	/** The gesture was cancelled (the touch was taken away); x and y are screen coordinates. */
	protected void cancelEvent(int pid, int action, int x, int y) {
	}
}
