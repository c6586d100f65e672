/*
 * Base type for swipe animations. hasFinished is set once the animation exits or is refused. Its
 * hooks and getNextAnimation default to doing nothing or returning null, for subclasses to
 * override.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.superstars.SuperstarAnimation;

public class SwipeBaseAnimation extends SuperstarAnimation {
	
	protected int nPlayReq;
	protected boolean hasFinished;
	
	public SwipeBaseAnimation() {
	}
	
	@Override
	public void onEntry() {
		super.onEntry();
	}

	@Override
	public synchronized void onRefuse() {
		super.onRefuse();
		hasFinished = true;
	}
	
	@Override
	public synchronized void onExit() {
		super.onExit();
		hasFinished = true;
	}
	
	/**
	 * Returning null means there is no follow-up animation unless a subclass supplies one.
	 */
	public SwipeBaseAnimation getNextAnimation() {
		return null;
	}
	
	public void holdAtPosition(int position) {}
	public void resetSwipeBack(int currentFrame) {}
	public void infoStarting() {}
	public void cancelAnimation() {}

}
