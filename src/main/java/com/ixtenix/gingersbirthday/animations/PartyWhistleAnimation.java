/*
 * Plays the party whistle frames with a looping whistle sound, and posts whistleStart and
 * whistleStop to the main state on the UI thread at entry and exit. Frames LOOP_START to LOOP_END
 * repeat while canceled is false. stopCycle sets canceled, and once it is true the next pass
 * through LOOP_END ends the loop and stops the sound. canceled and withoutLoop are volatile so
 * that stopCycle's writes are seen by the cycle callbacks.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;

import java.util.Random;

public class PartyWhistleAnimation extends SuperstarAnimation {
	
	private static int LOOP_START = 8;
	private static int LOOP_END = 12;
	
	private volatile boolean canceled = false;
	private volatile int whistleSoundIndex = 0;
	private Random random = new Random(System.currentTimeMillis());
	String[] soundWhistle = {"partyWhistle01", "partyWhistle04", "partyWhistle06", "partyWhistle08"};
	
	private boolean firstRun = true;
	private volatile boolean withoutLoop;

	public PartyWhistleAnimation(int songIndex) {
		super();
		// A negative index makes setSoundParameters pick one of the four sounds at random; 4 or
		// more makes it throw IllegalStateException.
		whistleSoundIndex = songIndex;
		withoutLoop = true;
	}

	public PartyWhistleAnimation(boolean continueCycle) {
		super();
		// Passing true means one extra loop pass: the first time LOOP_END is reached, withoutLoop
		// is still true and playback jumps back; the second time, the sound is stopped and the
		// frames run on.
		canceled = continueCycle;
		withoutLoop = true;
	}

	@Override
	public void onEntry() {
		super.onEntry();
		
		loadImageDir("partyWhistle");
		addAllImages();
		
		GingersBirthdayApplication.getMainActivity().getUiHandler().post(new Runnable() {

			@Override
			public void run() {
				GingersBirthdayApplication.getMainActivity().getMainState().whistleStart();
			}
		});
		
	}
	
	@Override
	public void onPreCycle(int cycle) {
		if (cycle == 1) {
			SuperstarsSoundGenerator.getInstance().playSound(102);
		}
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (cycle == 0) {
			setSoundParameters();
		}
		
		if (cycle == LOOP_END) {
			if (!canceled) {
				jumpToFrame(LOOP_START, false);
				withoutLoop = false;
			} else if (withoutLoop) {
				withoutLoop = false;
				jumpToFrame(LOOP_START, false);
			} else {
				// Reached on the pass after the extra loop, with canceled set; the looping sound
				// is stopped after a delay of 100, and the frames continue past LOOP_END.
				currSound.setStopDelay(100);
				currSound.stopLooping();
			}
		}
		// Reached only when stopCycle(false) arrives after the loop was already released at
		// LOOP_END; the animation then restarts from frame 0 instead of finishing.
		if (cycle > LOOP_END && !canceled) {
			jumpToFrame(0);
			withoutLoop = true;
		}
	}

	private void setSoundParameters() {
		if(whistleSoundIndex < 0)
			whistleSoundIndex = random.nextInt(4);
		
		switch (whistleSoundIndex) {
		case 0:
			loopStartFrame = 20800;
			loopEndFrame = 28792;
			break;
		case 1:
			loopStartFrame = 20735;
			loopEndFrame = 28791;
			break;
		case 2:
			loopStartFrame = 20800;
			loopEndFrame = 28794;
			break;
		case 3:
			loopStartFrame = 20800;
			loopEndFrame = 28468;
			break;
		default:
			throw new IllegalStateException("Unhandled whistle sound "+whistleSoundIndex);
		}
		
		playSound(soundWhistle[whistleSoundIndex]);
	}

	/**
	 * Passing false also resets withoutLoop, so a later stopCycle(true) again plays one more loop
	 * pass before stopping.
	 */
	public void stopCycle(boolean canceled) {
		this.canceled = canceled;
		if (!canceled) {
			withoutLoop = true;
		}
	}
	
	@Override
	public void onExit() {
		super.onExit();
		
		GingersBirthdayApplication.getMainActivity().getUiHandler().post(new Runnable() {

			@Override
			public void run() {
				GingersBirthdayApplication.getMainActivity().getMainState().whistleStop();
			}
		});
		
	}
}
