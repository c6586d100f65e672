package com.ixtenix.gamelogic;

/**
 * Holds the current {@link State} and feeds it the game's actions. All calls are made on the UI
 * thread. While blocked (the game is paused), actions are dropped.
 */
public class StateManager {
	private static StateManager instance;

	private volatile State currentState;
	private boolean blocked;

	public static synchronized StateManager getInstance() {
		if (instance == null) {
			instance = new StateManager();
		}
		return instance;
	}

	public State getCurrentState() {
		return currentState;
	}

	/**
	 * Passes action to the current state and moves to the state it returns.
	 *
	 * @return whether the action was handled (false while blocked or without a state)
	 */
	public boolean fireAction(int action) {
		final State state = currentState;
		if (blocked || state == null) {
			return false;
		}
		final State next = state.onAction(action);
		if (next != null && next != state && currentState == state) {
			changeState(next, action);
		}
		return true;
	}

	public void cancelAction(int action) {
		final State state = currentState;
		if (!blocked && state != null) {
			state.cancelAction(action);
		}
	}

	public void changeState(State next) {
		changeState(next, null);
	}

	private void changeState(State next, Integer action) {
		final State previous = currentState;
		if (previous != null) {
			previous.onExit(action, next);
		}
		currentState = next;
		next.onEnter(action, previous);
	}

	/** Runs again after {@link #stop()}: unblocks and fires action (e.g. -1 start, -2 resume). */
	public void start(int action) {
		blocked = false;
		fireAction(action);
	}

	/** Stops feeding actions to the states until {@link #start(int)} or {@link #unblock()}. */
	public void stop() {
		blocked = true;
	}

	public void block() {
		blocked = true;
	}

	public void unblock() {
		blocked = false;
	}

	public boolean isBlocked() {
		return blocked;
	}

	/** The microphone is needed unless the current state does not listen. */
	public boolean shouldAcquireMicrophone() {
		final State state = currentState;
		return state == null || state.shouldListen();
	}
}
