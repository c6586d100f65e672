package com.ixtenix.gamelogic;

import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

/**
 * A state of the game: it turns the actions fired on the {@link StateManager} into animations
 * and tells which state comes next.
 */
public abstract class State {
	private boolean entered;

	/**
	 * @param action the action that led here, null for a direct change
	 * @param previousState the state left, null at the start
	 */
	public void onEnter(Integer action, State previousState) {
		entered = true;
	}

	/**
	 * @param action the action that leads away, null for a direct change
	 * @param nextState the state that follows
	 */
	public void onExit(Integer action, State nextState) {
		entered = false;
	}

	public boolean isEntered() {
		return entered;
	}

	/** Handles an action; returns the next state (this to stay). */
	public abstract State onAction(int action);

	/** An action that was started (e.g. a touch) was taken back. */
	public void cancelAction(int action) {
	}

	/** The animation played whenever nothing else plays in this state. */
	public abstract AnimatingThread newIdleAnimation();

	/** Whether the character listens to the player in this state. */
	public boolean shouldListen() {
		return false;
	}

	public ListenAnimationFactory getListenAnimationFactory() {
		return null;
	}

	public TalkAnimationFactory getTalkAnimationFactory() {
		return null;
	}

	public SpeechAnimation getSpeechAnimation() {
		return null;
	}
}
