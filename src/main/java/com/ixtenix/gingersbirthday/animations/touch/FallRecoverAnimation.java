/*
 * Plays the fallRecover image sequence with one of four random sounds at cycle 0. On exit, it asks
 * the state manager for action 10, provided the fall-down state is still current.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;

import java.util.Random;

public class FallRecoverAnimation extends SimpleAnimation {
	
	private Random random = new Random(System.currentTimeMillis());
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("fallRecover");
		addAllImages();
	}
	
	@Override
	public void onExit() {
		super.onExit();
		
		GingersBirthdayApplication.getMainActivity().getUiHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState() == GingersBirthdayApplication.getMainActivity().getFallDownState()) {
					GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(10);
				}
			}
		});
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			// nextInt(4) returns 0 to 3, and each value maps to one case below, so every pick
			// plays a sound.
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
			}
		}
	}

}
