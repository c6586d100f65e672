/*
 * Shows the snack-reject sequence. setFirstFrame can freeze it on one of four directional frames,
 * and rejectSnack releases the freeze. While hold is set and a frame is chosen, both onEntry and
 * every onCycle jump back to that frame.
 */
package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.SimpleAnimation;

public class SnackRejectAnimation extends SimpleAnimation implements RejectSnackAnimationInterface {
	
	private static final int GINGER_SNACK_REJECT_UPPER_RIGHT_FRAME = 0;
	private static final int GINGER_SNACK_REJECT_RIGHT_FRAME = 1;
	private static final int GINGER_SNACK_REJECT_UPPER_LEFT_FRAME = 2;
	private static final int GINGER_SNACK_REJECT_LEFT_FRAME = 3;
	private volatile boolean hold;
	/**
	 * Defaults to 0, so an instance built with hold true and no setFirstFrame call freezes on the
	 * upper-right frame.
	 */
	private volatile int holdOnFrame;

	public SnackRejectAnimation() {
		super();
	}
	
	public SnackRejectAnimation(boolean hold) {
		super();
		this.hold = hold;
	}
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerSnackReject");
		addAllImages();
		if (hold && holdOnFrame != -1) {
			jumpToFrame(holdOnFrame);
		}
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		// Jumping back on every cycle keeps the animation frozen on the held frame.
		if (hold && holdOnFrame != -1) {
			jumpToFrame(holdOnFrame);
		}
	}
	
	@Override
	public void rejectSnack() {
		hold = false;
	}
	
	@Override
	public void setFirstFrame(int lastMouthOpenIndex) {
		hold = true;
		switch (lastMouthOpenIndex) {
		case -1:
			hold = false;
			holdOnFrame = -1;
			break;
		case 4:
			holdOnFrame = GINGER_SNACK_REJECT_UPPER_LEFT_FRAME;
			break;
		case 5:
			holdOnFrame = GINGER_SNACK_REJECT_UPPER_RIGHT_FRAME;
			break;
		case 6:
			holdOnFrame = GINGER_SNACK_REJECT_LEFT_FRAME;
			break;
		case 7:
			holdOnFrame = GINGER_SNACK_REJECT_RIGHT_FRAME;
			break;
		default:
			throw new IllegalStateException("Unhadled mouth open index: " + lastMouthOpenIndex);
		}
	}
	
}
