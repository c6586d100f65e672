/*
 * Lays the speech animation's listen frames out once, on entry; the inherited onCycle jumps back
 * to frame 0 while the listener is still capturing.
 */
package com.ixtenix.talkingfriends.animations;

/** Loops the listen frames of a speech animation. */
public class DefaultListenAnimation extends ListenAnimation {
	private final SpeechAnimation speechAnimation;

	public DefaultListenAnimation(SpeechAnimation speechAnimation) {
		this.speechAnimation = speechAnimation;
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir(speechAnimation.getImageDir());
		for (int frame : speechAnimation.getListenFrames()) {
			addImage(frame);
		}
	}
}
