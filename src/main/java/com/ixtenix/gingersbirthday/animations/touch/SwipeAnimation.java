/*
 * Swipe animation that can freeze on a frame or repeat its cycles. holdAtPosition and resetHold
 * switch the freeze on and off, and rotateHead sets how many turns cycleRepeater receives on each
 * cycle.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

public class SwipeAnimation extends SimpleAnimation {
	
	private volatile int numTurns;
	private volatile int holdAtPos;

	public SwipeAnimation() {
		super();
		this.numTurns = 0;
		this.holdAtPos = -1;
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		
		// A hold takes priority over turns; -1 means no hold.
		if (holdAtPos > -1) {
			jumpToFrame(holdAtPos);
		} else if (this.numTurns > 0) {
			cycleRepeater(cycle, numTurns);
		}
	}
	
	/**
	 * Called on every cycle while numTurns is positive; this body is empty, so any repeat
	 * behaviour comes from an override.
	 */
	public void cycleRepeater(int cycle, int numTurns) {
		
	}
	
	public void rotateHead(int turns) {
		numTurns = turns;
	}
	
	public void holdAtPosition(int position) {
		holdAtPos = position;
		jumpToFrame(position);
	}
	
	public void resetHold() {
		holdAtPos = -1;
	}
	
	/**
	 * Clears the hold before jumping, so the next cycles advance from pos instead of snapping
	 * back.
	 */
	public void resetSwipe(int pos) {
		resetHold();
		jumpToFrame(pos);
	}

}
