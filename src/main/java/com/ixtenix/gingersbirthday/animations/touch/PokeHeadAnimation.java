/*
 * Plays the pokeHead image sequence and, at cycle 0, one of two poke sounds picked at random.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

public class PokeHeadAnimation extends SimpleAnimation {
	
	
	private Random random = new Random(System.currentTimeMillis());
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("pokeHead");
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			// nextInt(2) returns 0 or 1, which matches the two cases below.
			int randSound = random.nextInt(2);

			switch (randSound) {
			case 0:
				playSound("pokeHead1");
				break;
			case 1:
				playSound("pokeHead2");
				break;
			}
		}
	}
}
