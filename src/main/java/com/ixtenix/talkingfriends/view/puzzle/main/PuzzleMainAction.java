/*
 * Names the puzzle main screen's actions, including flips to the progress and drag puzzles.
 */
package com.ixtenix.talkingfriends.view.puzzle.main;

import androidx.annotation.Keep;

import com.ixtenix.talkingfriends.ui.state.UiAction;

@Keep
public enum PuzzleMainAction implements UiAction {
	START, BACK, CLOSE, FLIP_TO_PROGRESS_PUZZLE, FLIP_TO_DRAG_PUZZLE
}
