package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.List;

/** An animation drawn without the add-on layers of its auxiliary animations. */
public abstract class AddOnLessAnimation extends SimpleAnimation {
	@Override
	public List<BitmapProxy> layoutAddOns(int index) {
		return null;
	}
}
