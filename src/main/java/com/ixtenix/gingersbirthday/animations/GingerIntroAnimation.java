/*
 * Plays the fallRecover frames as an intro at priority 70, dropping priority to Integer.MIN_VALUE
 * from cycle 5 on, and on the first cycle plays one of four recovery sounds picked at random.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

import java.util.Random;

public class GingerIntroAnimation extends SimpleAnimation {
	
	private Random random = new Random(System.currentTimeMillis());
	
	public GingerIntroAnimation() {
		super();
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("fallRecover");
		priority = 70;
		addAllImages();
	}
	
	@Override
	public void onPreCycle(int cycle) {
		if (cycle == 5) {
			priority = Integer.MIN_VALUE;
		}
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		
		if (cycle == 0) {
			// nextInt(4) returns 0 to 3, so every value has a case and the default branch is never
			// reached.
			int randSound = random.nextInt(4);
			switch (randSound) {
			case 0:
				playSound("fallRecover05");
				break;
			case 1:
				playSound("fallRecover07");
				break;
			case 2:
				playSound("fallRecover08");
				break;
			case 3:
				playSound("fallRecover11");
				break;
			default:
				break;
			}
		}
	}

}
