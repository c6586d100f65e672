/*
 * Plays the gingerSnackRejectNo sequence with one of two random reject sounds at cycle 0. The
 * interface methods are not supported here: calling either one fails.
 */
package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

import junit.framework.Assert;

public class SnackRejectNoAnimation extends SimpleAnimation  implements RejectSnackAnimationInterface {
	
	private Random random = new Random(System.currentTimeMillis());

	
	private String[] rejectSnackSounds = {"snackReject06", "snackReject12"};
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerSnackRejectNo");
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			playSound(rejectSnackSounds[random.nextInt(2)]);		
		}
	}
	
	@Override
	public void rejectSnack() {
		Assert.fail();
	}
	
	@Override
	public void setFirstFrame(int lastMouthOpenIndex) {
		Assert.fail();		
	}
}
