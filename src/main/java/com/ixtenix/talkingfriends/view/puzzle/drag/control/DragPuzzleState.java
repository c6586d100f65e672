package com.ixtenix.talkingfriends.view.puzzle.drag.control;

import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleShareData;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.util.LinkedList;

/**
 * State of the drag puzzle. OPEN_PUZZLE (with the progress puzzle's share data) plays the unlocked
 * puzzles in the given order, the chosen one first; each finished puzzle blinks and the next one
 * follows. Back, close, and the end of the list leave through the progress puzzle's state with
 * CLOSE, which closes the puzzle screen (the progress views were unloaded when the drag puzzle
 * opened).
 */
public class DragPuzzleState extends UiState {

	private final DragPuzzleViewHelper viewHelper;
	private LinkedList<ProgressPuzzleStatus> puzzles;

	public DragPuzzleState(DragPuzzleViewHelper viewHelper) {
		this.viewHelper = viewHelper;
	}

	@Override
	public void onAction(UiAction action, Object actionObject, UiState callerState) {
		if (!(action instanceof DragPuzzleAction)) {
			throwOnUnknownAction(action, callerState);
			return;
		}
		switch ((DragPuzzleAction) action) {
		case START:
			break;
		case OPEN_PUZZLE:
			ProgressPuzzleShareData shareData = (ProgressPuzzleShareData) actionObject;
			puzzles = new LinkedList<ProgressPuzzleStatus>();
			if (shareData.getPermutationList() != null) {
				puzzles.addAll(shareData.getPermutationList());
			} else {
				puzzles.add(shareData.getProgressPuzzleStatus());
			}
			showNextPuzzle();
			break;
		case PUZZLE_COMPLETED:
			viewHelper.playWinAnimation();
			break;
		case ANIMATION_WIN_END:
			puzzles.removeFirst();
			showNextPuzzle();
			break;
		case ALL_PUZZLES_SOLVED:
		case BACK:
		case CLOSE:
			viewHelper.getUiStateManager().fireAction(
					viewHelper.getProgressPuzzleViewHelper().getMainState(), DragPuzzleAction.CLOSE);
			break;
		default:
			throwOnUnknownAction(action, callerState);
		}
	}

	/** Shows the first puzzle of the list whose picture can be read; none left: ALL_PUZZLES_SOLVED. */
	private void showNextPuzzle() {
		while (!puzzles.isEmpty()) {
			if (viewHelper.showPuzzle(puzzles.getFirst())) {
				return;
			}
			puzzles.removeFirst();
		}
		viewHelper.getUiStateManager().fireAction(this, DragPuzzleAction.ALL_PUZZLES_SOLVED);
	}
}
