package com.ixtenix.engine.animation;

/**
 * Frame clock of the engine (10 frames per second), started when created. Frame n ends
 * {@code (n + 1) * FRAME_MS} after the start.
 */
public class FrameMarker {
	public static final long FRAME_MS = 100;

	private final long start = System.currentTimeMillis();
	private int frame;

	/**
	 * True if the current frame is already over; the clock then moves on to the next frame, so a
	 * caller that is late can drop frames until it has caught up.
	 */
	public boolean skip() {
		if (System.currentTimeMillis() >= start + (frame + 1) * FRAME_MS) {
			frame++;
			return true;
		}
		return false;
	}

	/** Moves to the next frame and sleeps until it begins. */
	public void sleep() {
		frame++;
		sleepUntil(start + frame * FRAME_MS);
	}

	/** Sleeps until the current frame ends, without moving on. */
	public void sleepEndFrame() {
		sleepUntil(start + (frame + 1) * FRAME_MS);
	}

	public int getFrame() {
		return frame;
	}

	private static void sleepUntil(long time) {
		long left;
		while ((left = time - System.currentTimeMillis()) > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
