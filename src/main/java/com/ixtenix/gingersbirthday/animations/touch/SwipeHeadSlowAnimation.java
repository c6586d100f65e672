/*
 * Head counterpart of the slow body swipe. Outside calls either hold the animation at a frame
 * shifted by NUM_HEAD_ZONES or walk it back one step per cycle to frame 3, after which it quits.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.funnetworks.util.Logger;

public class SwipeHeadSlowAnimation extends SwipeBaseAnimation {

	private static final int NUM_SWIPE_IMAGES = 14;

	public static final int NUM_HEAD_ZONES = 3;

	private volatile boolean resetBack = false;

	private volatile int holdAtPos = -1;

	private volatile int resetBackPos = -1;

	public SwipeHeadSlowAnimation() {

	}

	@Override
	public void onEntry() {
		super.onEntry();

		loadImageDir("horizontalSwipeHeadLeft");
		loadImageDir("masterPose");
		loadImageDir("horizontalSwipeHead");

		// Adds the three zone images as 2, 1, 0 ahead of the swipe images, so positions passed in
		// are shifted by three.
		for (int i = NUM_HEAD_ZONES - 1; i >= 0; i--) {
			addImage(i);
		}
		addImage(NUM_SWIPE_IMAGES);
		
		addImages(NUM_SWIPE_IMAGES + 1, NUM_SWIPE_IMAGES + 4);
	}

	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		
		Logger.debug("in cycle function");

		if (resetBack) {
			// For example, a reset position of 1 shows frames 1 and 2 and quits on reaching 3. A
			// hold set at the same time still applies afterwards in that cycle.
			if (resetBackPos > NUM_HEAD_ZONES) {
				jumpToFrame(resetBackPos--);

			} else if (resetBackPos < NUM_HEAD_ZONES) {

				jumpToFrame(resetBackPos++);
			} else {

				quit();
			}
		}

		if (holdAtPos > -1) {
			jumpToFrame(holdAtPos);
		}

	}

	@Override
	public SwipeHeadSlowAnimation getNextAnimation() {
		return hasFinished ? new SwipeHeadSlowAnimation() : this;
	}

	@Override
	public void holdAtPosition(int position) {
		holdAtPos = position + NUM_HEAD_ZONES;
		jumpToFrame(holdAtPos);
	}

	@Override
	public void resetSwipeBack(int currentFrame) {
		resetBack = true;
		resetBackPos = currentFrame + NUM_HEAD_ZONES;
		jumpToFrame(resetBackPos);

	}

	public int getResetPos() {
		return resetBackPos;
	}

}
