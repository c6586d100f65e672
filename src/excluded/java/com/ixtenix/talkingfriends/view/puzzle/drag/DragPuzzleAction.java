/*
 * Names the drag puzzle's actions, from start and close to completion events, as Action constants.
 */
package com.ixtenix.talkingfriends.view.puzzle.drag;

import androidx.annotation.Keep;

import my.Action;

@Keep
public enum DragPuzzleAction implements Action {
	START, BACK, CLOSE, OPEN_PUZZLE, PUZZLE_COMPLETED, ANIMATION_WIN_END, ALL_PUZZLES_SOLVED
}
