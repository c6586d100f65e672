/*
 * Horizontal body swipe, whose direction picks the image set. At the first pass through LOOP_END,
 * one of five random sounds plays and sets a number of extra loops. Each extra loop sends frames
 * back from LOOP_END to LOOP_START. holdAtPosition freezes the animation on a frame, and
 * resetSwipe releases it.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;

import java.util.Random;

public class SwipeBodyAnimation extends SuperstarAnimation {

	/**
	 * Frames 9 and 10 form the loop that repeats while turns remain.
	 */
	private final int LOOP_START = 9;
	private final int LOOP_END = 10;
	private final int NUM_IMAGES = 17;
	private int currentPos = -1;
	
	private boolean soundSet;
	
	private volatile int numTurns;
	private boolean holdAtPos;
	
	private Random random = new Random(System.currentTimeMillis());
	private int direction;

	/**
	 * A direction of 1 loads horizontalSwipeBodyLeft and 2 loads horizontalSwipeBody; any other
	 * value leaves the directory name null.
	 */
	public SwipeBodyAnimation(int direction) {
		super();
		this.soundSet = true;
		this.numTurns = 0;
		this.holdAtPos = false;
		this.direction = direction;
	}
	
	@Override
	public void onEntry() {
		super.onEntry();
		
		String animS = null;
		
		switch(direction) {
		case 1:
			animS = "horizontalSwipeBodyLeft";
			break;
		case 2:
			animS = "horizontalSwipeBody";
			break;
		}
		loadImageDir(animS);
		addAllImages();
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		
		// While held, every cycle returns to currentPos, so the loop and the sounds are suspended.
		if (holdAtPos) {
			jumpToFrame(currentPos);
		} else {
			// soundSet is true only until the first LOOP_END, so one sound and one turn count are
			// chosen per instance.
			if (soundSet && cycle == LOOP_END) {
				int randSound = random.nextInt(5);

				switch (randSound) {
				case 0:
					playSound("youngFart1");
					numTurns = 2;
					break;
				case 1:
					playSound("youngFart4");
					numTurns = 3;
					break;
				case 2:
					playSound("youngFart5");
					numTurns = 5;
					break;
				case 3:
					playSound("youngFart6");
					numTurns = 2;
					break;
				case 4:
					playSound("youngFart7");
					numTurns = 3;
					break;
				default:
					throw new IllegalStateException("Unhandled horizontal swipe sound! " + randSound);
				}
				soundSet = false;
			}
			// While turns remain, the superstars sound is requested on every cycle, not only at
			// LOOP_END.
			if (numTurns > 0) {
				SuperstarsSoundGenerator.getInstance().playSoundOR(101, 12, 13);
				// Each pass through LOOP_END uses up one turn and jumps back to LOOP_START. For
				// example, numTurns 2 set at cycle 10 drops to 1 and then 0, so frames 9 and 10
				// play three times before the animation continues.
				if (cycle == LOOP_END && numTurns > 0) {
					rotate(--numTurns);
					jumpToFrame(LOOP_START, false);
				}
			}
		}
		
	}

	public void rotate(int turns) {
		numTurns = turns;
	}
	
	/**
	 * Jumps first, then sets the flag, so onCycle keeps returning to this frame.
	 */
	public void holdAtPosition(int position) {
		setFrame(position);
		holdAtPos = true;
	}
	
	/**
	 * Moves to the given frame and then releases the hold, so playback continues from there.
	 */
	public void resetSwipe(int currentState) {
		setFrame(currentState);
		holdAtPos = false;
	}
	
	private void setFrame(int frame) {
		// Negative positions are folded to positive frames; for example, -3 becomes frame 3.
		currentPos = Math.abs(frame);
		jumpToFrame(currentPos);
	}

}
