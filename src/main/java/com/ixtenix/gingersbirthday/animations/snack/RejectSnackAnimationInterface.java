/*
 * Contract for snack-reject animations: release a held pose, or pick a starting frame from a mouth
 * index.
 */
package com.ixtenix.gingersbirthday.animations.snack;

public interface RejectSnackAnimationInterface {
	
	public void rejectSnack();
	
	public void setFirstFrame(int lastMouthOpenIndex);
	
}
