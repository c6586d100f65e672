package com.ixtenix.talkingfriends.animations;

/** Makes the animation a state repeats the player's speech with. */
public interface TalkAnimationFactory {
	TalkAnimation newTalkAnimation();
}
