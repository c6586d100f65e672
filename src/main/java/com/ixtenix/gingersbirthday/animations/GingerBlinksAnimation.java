package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Ginger blinks while idle: the master pose frames played once through. Low priority, so any
 * touch animation takes over.
 */
public class GingerBlinksAnimation extends SimpleAnimation {

	public GingerBlinksAnimation() {
		setActionPriority(ActionThread.PRIORITY_LOW);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("masterPose");
		addAllImages();
	}
}
