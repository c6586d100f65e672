/*
 * Plays the pokeFlags image sequence and asks the superstars sound generator for sound 1 at cycle
 * 1.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;

public class PokeFlagsAnimation extends SuperstarAnimation {
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("pokeFlags");
		addAllImages();
	}
	
	@Override
	public void onPreCycle(int cycle) {
		// Runs in onPreCycle, so the sound starts before that cycle's frame work.
		if (cycle == 1) {
			SuperstarsSoundGenerator.getInstance().playSound(1);
		}
	}

}
