package com.ixtenix.talkingfriends.animations;

/**
 * A talk animation that ends with the mouth closed; {@link #makeComplete()} adds the closing frame
 * when the frames are laid out ahead (e.g. by the recorder) rather than played.
 */
public class CompleteTalkAnimation extends TalkAnimation {
	private boolean complete;

	public CompleteTalkAnimation(SpeechAnimation speechAnimation) {
		super(speechAnimation);
	}

	public synchronized void makeComplete() {
		if (!complete && !getAnimationElts().isEmpty()) {
			complete = true;
			addClosingFrame();
		}
	}

	@Override
	public void onEntry() {
		super.onEntry();
		makeComplete();
	}
}
