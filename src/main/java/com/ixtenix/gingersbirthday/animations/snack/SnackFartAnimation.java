/*
 * Plays the gingerSnackFart image sequence and, at cycle 0, one of two fart sounds chosen at
 * random.
 */
package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

public class SnackFartAnimation extends SimpleAnimation {
	
	private Random random = new Random(System.currentTimeMillis());
	private String[] snackFartSounds = {"snackFart05", "snackFart13"};
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerSnackFart");
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			// nextInt(2) returns 0 or 1, which covers exactly the two entries of snackFartSounds.
			playSound(snackFartSounds[random.nextInt(2)]);		
		}
	}
}
