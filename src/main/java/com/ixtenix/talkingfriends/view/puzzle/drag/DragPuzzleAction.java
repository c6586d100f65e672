/*
 * Names the drag puzzle's actions, from start and close to completion events, as UiAction constants.
 */
package com.ixtenix.talkingfriends.view.puzzle.drag;

import androidx.annotation.Keep;

import com.ixtenix.talkingfriends.ui.state.UiAction;

@Keep
public enum DragPuzzleAction implements UiAction {
	START, BACK, CLOSE, OPEN_PUZZLE, PUZZLE_COMPLETED, ANIMATION_WIN_END, ALL_PUZZLES_SOLVED
}
