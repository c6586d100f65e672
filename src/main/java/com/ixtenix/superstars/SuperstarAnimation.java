package com.ixtenix.superstars;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * An animation that also sends beeps to the toys (through {@link SuperstarsSoundGenerator}); when
 * it is cut short, the toys' beep stops with it.
 */
public class SuperstarAnimation extends SimpleAnimation {

	@Override
	public void onExit() {
		super.onExit();
		if (quit) {
			SuperstarsSoundGenerator.getInstance().stopCurrentSound();
		}
	}
}
