package com.ixtenix.talkingfriends.animations;

/** The usual talk animation of a state: the speech animation's mouth frames, closed at the end. */
public class DefaultTalkAnimation extends CompleteTalkAnimation {
	public DefaultTalkAnimation(SpeechAnimation speechAnimation) {
		super(speechAnimation);
	}
}
