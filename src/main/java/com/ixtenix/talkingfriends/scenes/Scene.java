package com.ixtenix.talkingfriends.scenes;

/**
 * A part of the screen that a game state shows: entering it sets up its views and touch zones,
 * exiting takes them down again. Subclasses call super first on enter and last on exit.
 */
public abstract class Scene {
	private boolean entered;

	public void onEnter() {
		entered = true;
	}

	public void onExit() {
		entered = false;
	}

	public boolean isEntered() {
		return entered;
	}
}
