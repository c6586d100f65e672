package com.ixtenix.talkingfriends.ui.state;

/**
 * One state of a screen's state machine. The {@link UiStateManager} enters a state before it hands
 * it an action and exits it when another state (or none) takes over.
 */
public abstract class UiState {

    private boolean entered = false;

    /**
     * Handles an action fired at this state. callerState is the state that was current when the
     * action was fired (this state itself when it fires at itself), or null when the action was
     * fired without a target state.
     */
    public abstract void onAction(UiAction action, Object actionObject, UiState callerState);

    public void onEnter(UiState previousState) {
        entered = true;
    }

    public void onExit(UiState nextState) {
        entered = false;
    }

    public boolean isEntered() {
        return entered;
    }

    /**
     * For the default branch of onAction: an action this state does not know is a programming
     * error.
     */
    public void throwOnUnknownAction(UiAction action, UiState callerState) {
        throw new IllegalStateException("Unknown action " + action + " in state " + this
                + " (caller state " + callerState + ")");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
