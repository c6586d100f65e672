package com.ixtenix.gingersbirthday.animations.eating;

import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;

import java.util.Random;

/**
 * Ginger finishes eating with the player (close button, action 25): the swallow frames of
 * gingerEat (35-39) with an outro sound; cuts the chewing (higher priority). At its end it fires
 * action 24, which leaves the eating state, if that state is still current.
 */
public class GingerEatEndAnimation extends SimpleAnimation {
	private static final int SWALLOW_FIRST = 35;
	private static final int SWALLOW_LAST = 39;
	private static final String[] SOUND_OUTRO = {"gingerEatOutro01", "gingerEatOutro02", "gingerEatOutro03"};

	private final Random random = new Random();

	public GingerEatEndAnimation() {
		setActionPriority(ActionThread.PRIORITY_HIGH);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerEat");
		addImages(SWALLOW_FIRST, SWALLOW_LAST);
		getAnimationElt(0).setSound(SOUND_OUTRO[random.nextInt(SOUND_OUTRO.length)]);
	}

	@Override
	public void onFinished() {
		super.onFinished();
		postOnUi(new Runnable() {
			@Override
			public void run() {
				Main main = GingersBirthdayApplication.getMainActivity();
				if (main.getStateManager().getCurrentState() == main.getEatingWithGingerState()) {
					main.getStateManager().fireAction(24);
				}
			}
		});
	}
}
