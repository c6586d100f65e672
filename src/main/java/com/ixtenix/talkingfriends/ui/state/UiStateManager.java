package com.ixtenix.talkingfriends.ui.state;

/**
 * Holds the current {@link UiState} of a screen and delivers actions. Firing at another state
 * exits the current one and enters the target first; firing at no state exits the current one.
 */
public class UiStateManager {

    private UiState currentState;

    public UiState getCurrentState() {
        return currentState;
    }

    /**
     * Delivers the action to the current state, which is also the caller. Nothing happens when no
     * state is current.
     */
    public void fireAction(UiAction action) {
        fireAction(currentState, action, null);
    }

    public void fireAction(UiState state, UiAction action) {
        fireAction(state, action, null);
    }

    /**
     * Makes state the current one (exiting the previous and entering state when they differ) and
     * then hands it the action, with the previous current state as caller. A null state only exits
     * the current one; a null action only switches states.
     */
    public synchronized void fireAction(UiState state, UiAction action, Object actionObject) {
        final UiState callerState = currentState;

        if (state != currentState) {
            if (currentState != null) {
                currentState.onExit(state);
            }
            currentState = state;
            if (state != null) {
                state.onEnter(callerState);
            }
        }

        if (state != null && action != null) {
            state.onAction(action, actionObject, callerState);
        }
    }
}
