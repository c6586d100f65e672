package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Puts Ginger back into his master pose at once: it cuts the running animation (high priority)
 * and shows the first pose frame briefly; the state's idle animation follows.
 */
public class MasterPoseAnimation extends SimpleAnimation {
	private static final int HOLD_FRAMES = 3;

	public MasterPoseAnimation() {
		setActionPriority(ActionThread.PRIORITY_HIGH);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("masterPose");
		addImageNTimes(0, HOLD_FRAMES);
	}
}
