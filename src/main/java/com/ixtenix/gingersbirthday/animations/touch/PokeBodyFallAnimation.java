/*
 * Knockdown after a body poke. Cycle 0 plays one of four fall sounds, cycle 1 triggers a
 * superstars sound, and cycle 3 posts action 8 while the main state is current. The last frame is
 * held until WAIT_TIME ms have passed since the second-to-last frame. On finish, a
 * MasterPoseAnimationWithAd built with the fallRecover name is played, and its completion posts
 * action 9 if the fall-down state is still current.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimationWithAd;
import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;

import java.util.Random;

public class PokeBodyFallAnimation extends SuperstarAnimation {
	
	/**
	 * Milliseconds the final frame stays up, counted from the second-to-last frame.
	 */
	private static final int WAIT_TIME = 1000;
	
	private Random random = new Random(System.currentTimeMillis());
	private long waitTimer = 0;
	
	String[] soundFallDown = {"pokeBodyFall01","pokeBodyFall04", "pokeBodyFall05", "pokeBodyFall10"};



	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("pokeBodyFall");
		addAllImages();
	}
	
	@Override
	public void onPreCycle(int cycle) {
		// These hooks run in onPreCycle, before the cycle's own onCycle work.
		if (cycle == 1) {
			SuperstarsSoundGenerator.getInstance().playSoundOR(2, 23);
		}
		if (cycle == 3) {
			// Action 8 is fired from the UI handler and only while the main state is current, so a
			// state that has moved on is left alone.
			GingersBirthdayApplication.getMainActivity().getUiHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState() == GingersBirthdayApplication.getMainActivity().getMainState()) {
						GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(8);	
					}
				}
			});
		}
	}


	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			playSound(soundFallDown[random.nextInt(4)]);
		}
		else if (cycle == elts.size()-2) {
			waitTimer = System.currentTimeMillis();
		} else if (cycle == elts.size()-1 && System.currentTimeMillis() - waitTimer < WAIT_TIME) {
			jumpToFrame(elts.size()-1);
		}

	}
	
	@Override
	public void onFinished() {
		super.onFinished();
		// The follow-up animation's completion callback moves the state on, so action 9 fires only
		// after it has finished playing.
		new MasterPoseAnimationWithAd("o7_ad_pos_knockdown", "fallRecover", 0, true).playAnimation(new Runnable() {
			
			@Override
			public void run() {
				GingersBirthdayApplication.getMainActivity().getUiHandler().post(new Runnable() {
					
					@Override
					public void run() {
						if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState() == GingersBirthdayApplication.getMainActivity().getFallDownState()) {
							GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(9);
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onExit() {
		super.onExit();
	}
	

}
