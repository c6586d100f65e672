/*
 * Plays the gingerSnackBurp image sequence and, at cycle 0, one of three burp sounds picked at
 * random.
 */
package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

public class SnackBurpAnimation extends SimpleAnimation {
	
	private Random random = new Random(System.currentTimeMillis());
	private String[] snackBurpSounds = {"snackBurp02", "snackBurp03", "snackBurp04"};
	
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerSnackBurp");
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			// nextInt(3) returns 0 to 2, which matches the three-entry array, so adding a sound
			// also means raising this bound.
			playSound(snackBurpSounds[random.nextInt(3)]);		
		}
	}

}
