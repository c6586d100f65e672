package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Ginger waits for a snack: he blinks (the master pose frames) and keeps the pose a moment. The
 * lowest playing priority, so grabbing food, eating or refusing cuts it at once.
 */
public class SnackIdleAnimation extends SimpleAnimation {
	private static final int HOLD_FRAMES = 10;

	public SnackIdleAnimation() {
		setActionPriority(ActionThread.PRIORITY_LOWER);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("masterPose");
		addAllImages();
		addImageNTimes(0, HOLD_FRAMES);
	}
}
