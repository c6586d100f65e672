/*
 * Names the puzzle main screen's actions, including flips to the progress and drag puzzles.
 */
package com.ixtenix.talkingfriends.view.puzzle.main;

import androidx.annotation.Keep;

import my.Action;

@Keep
public enum PuzzleMainAction implements Action {
	START, BACK, CLOSE, FLIP_TO_PROGRESS_PUZZLE, FLIP_TO_DRAG_PUZZLE
}
