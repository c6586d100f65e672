/*
 * Plays the pokeBody image sequence and, at cycle 0, one of three poke sounds picked at random.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

public class PokeBodyAnimation extends SimpleAnimation {
	
	private Random random = new Random(System.currentTimeMillis());
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("pokeBody");
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			// nextInt(3) returns 0 to 2, and each value has a case, so a sound always plays.
			int randSound = random.nextInt(3);

			switch (randSound) {
			case 0:
				playSound("pokeBody03");
				break;
			case 1:
				playSound("pokeBody04");
				break;
			case 2:
				playSound("pokeBody08");
				break;
			}
		}
	}

}
