package com.ixtenix.talkingfriends.ui.state;

/**
 * Marker for the actions a {@link UiStateManager} delivers to its {@link UiState}s. Screens name
 * their actions as enums or classes implementing it.
 */
public interface UiAction {
}
