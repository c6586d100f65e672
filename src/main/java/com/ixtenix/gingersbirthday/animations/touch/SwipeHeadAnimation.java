/*
 * Plays a head swipe in one of two directions chosen at construction, at a speed that selects the
 * frame sequence. On each cycle a pending reset takes priority: it walks back one frame per cycle
 * to frame 0 and then quits. Otherwise a hold pins a single frame. Otherwise speeds 3 and 4 step
 * through fastLoop or fasterLoop, one frame per cycle, with a fast swipe sound. Other speeds play
 * a normal swipe sound on cycle 2 and stop its looping at cycle LOOP_END.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Random;

public class SwipeHeadAnimation extends SuperstarAnimation {

	private final int LOOP_START = 2;
	private final int LOOP_END = 6;
	private final int NUM_IMAGES = 13;
	private int offset = 0;
	private volatile int holdAtPos = -1;
	private volatile boolean resetBack = false;
	private volatile int resetBackPos = -1;
	private volatile boolean useCustomLoop = false;
	private volatile boolean firstRun = true;
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Frame patterns for speeds 3 and 4, played by slideMediumSpeed one entry per cycle.
	 */
	private volatile int fastLoop[] = { 3, 4, 5, 6, 1, 3, 4, 5, 6 };
	private volatile int fasterLoop[] = { 4, 6, 1, 4, 6, 1, 4, 6 };
	private String[] fastLoopSounds = { "horizontalSwipeFast03",
			"horizontalSwipeFast05", "horizontalSwipeFast07",
			"horizontalSwipeFast08", "horizontalSwipeFast11" };
	private String[] normalLoopSounds = { "horizontalSwipeNormal03",
			"horizontalSwipeNormal05", "horizontalSwipeNormal07",
			"horizontalSwipeNormal08", "horizontalSwipeNormal11" };

	private int direction;
	private int speed;

	public SwipeHeadAnimation(int direction, int speed) {
		this.direction = direction;
		this.speed = speed;
	}

	@Override
	public void onEntry() {
		super.onEntry();

		String animName = null;
		// Only directions 1 and 2 choose an image directory.
		switch (direction) {
		case 1:
			animName = "horizontalSwipeHeadLeft";
			break;
		case 2:
			animName = "horizontalSwipeHead";
			break;
		}

		loadImageDir(animName);
		addAllImages();

		// Loop bounds scale with getsRate using integer division. For example, a rate of 20 gives
		// 20/10*2 = 4 and 20/10*6 = 12, and a rate of 25 gives the same 4 and 12.
		loopStartFrame = TalkingFriendsApplication.getsRate() / 10 * LOOP_START;
		loopEndFrame = TalkingFriendsApplication.getsRate() / 10 * LOOP_END;

		if (speed == 3 || speed == 4) {
			useCustomLoop = true;
		}
	}

	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);

		if (resetBack) {
			// Counts down one frame per cycle until the position drops below 0. For example, a
			// current frame of 2 shows frames 2, 1 and 0, then quits and clears the reset state.
			if (resetBackPos > -1) {
				jumpToFrame(resetBackPos--);
			} else {
				quit();
				resetBack = false;
				resetBackPos = -1;
			}
		} else {

			if (holdAtPos > -1) {
				jumpToFrame(holdAtPos);
			} else {

				// firstRun is only cleared inside slideMediumSpeed, so for normal speeds this
				// fires on cycle 2.
				if (cycle == 2 && firstRun && !useCustomLoop) { // second cycle
					SuperstarsSoundGenerator.getInstance().playSoundOR(1, 24);
					playSound(normalLoopSounds[random.nextInt(5)]);
				}

				// Runs on every cycle until slideMediumSpeed has played the whole pattern and
				// cleared useCustomLoop; after that the normal branch takes over.
				if (useCustomLoop) {
					SuperstarsSoundGenerator.getInstance().playSoundOR(1, 24);
					switch (speed) {
					case 3:
						slideMediumSpeed(cycle, fastLoop);
						break;
					case 4:
						slideMediumSpeed(cycle, fasterLoop);
						break;

					}

				} else {

					// Compares the cycle number with the raw LOOP_END of 6, not with the
					// rate-scaled loopEndFrame.
					if (currSound != null && cycle == LOOP_END) {
						currSound.stopLooping();
					}

				}

			}
		}

	}

	/**
	 * Plays a custom loop through the given frame pattern, starting on cycle 2
	 * with a random fast swipe sound and stopping the sound once the pattern
	 * has been played.
	 */
	private void slideMediumSpeed(int cycle, int[] pattern) {

		// Nothing happens before cycle 2. For fasterLoop (length 8): cycle 2 shows entry 0, cycles
		// 3 to 9 show entries 1 to 7, and cycle 10 resets offset and ends the custom loop.
		if (!firstRun) {
			if (offset < pattern.length) {
				jumpToFrame(pattern[offset], false);
				offset++;
			} else {
				offset = 0;
				useCustomLoop = false;
				currSound.stopLooping();
			}
		} else if (cycle == 2) {
			playSound(fastLoopSounds[random.nextInt(5)]);
			jumpToFrame(pattern[0], false);
			firstRun = false;
			offset = 1;
		}

	}

	// holds the animation at the given frame
	public void holdAtPosition(int position) {
		// A hold overrides everything in onCycle except a pending reset.
		holdAtPos = position;
		jumpToFrame(position);
	}

	public void resetSwipeBack(int currentFrame) {
		resetBack = true;
		resetBackPos = currentFrame;
		jumpToFrame(resetBackPos);
	}

	public int getEndLoopFrame() {
		// Returns 5, taken from the LOOP_END constant rather than from loopEndFrame.
		return LOOP_END - 1;
	}

}
