package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.engine.sound.Listener;

/**
 * Shown while the player speaks: loops its frames as long as the listener is capturing speech.
 * It keeps the listener on while it runs.
 */
public abstract class ListenAnimation extends SimpleAnimation {
	/** Longest time it waits for the speaker to stop. */
	public static final int MAX_CYCLES = 150;

	private int nCycles;

	public ListenAnimation() {
		killListener = false;
	}

	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		final Listener listener = Engine.getEngine().listener;
		final boolean capturing = listener != null && listener.isCapturing();
		if (++nCycles < MAX_CYCLES && capturing && cycle == elts.size() - 1) {
			jumpToFrame(0, false);
		}
	}
}
