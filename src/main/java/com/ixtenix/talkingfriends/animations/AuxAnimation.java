package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * An animation laid over the main one (see Engine.playAuxAnimation): its frames are drawn on top
 * of the main frame, and its sounds play alongside; a sound-only one ends as soon as it started
 * its sound.
 */
public class AuxAnimation extends SimpleAnimation {
	public AuxAnimation() {
	}
}
