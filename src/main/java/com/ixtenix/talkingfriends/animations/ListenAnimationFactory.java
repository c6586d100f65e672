package com.ixtenix.talkingfriends.animations;

/** Makes the animation a state shows while the player speaks. */
public interface ListenAnimationFactory {
	ListenAnimation newListenAnimation();
}
