package com.ixtenix.talkingfriends.view.puzzle.main;

import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.main.control.PuzzleMainState;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleShareData;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

/**
 * Puts the progress puzzle and the drag puzzle under one state, {@link PuzzleMainState}: it flips
 * from a progress puzzle (named by its picture path) to the drag puzzle and closes the puzzle screen.
 * Both views keep running in the progress puzzle's soft view and share its state manager.
 */
public class PuzzleMainViewHelper {

	private final ProgressPuzzleViewHelper progressPuzzleViewHelper;
	private final PuzzleMainState mainState;

	public PuzzleMainViewHelper(ProgressPuzzleViewHelper progressPuzzleViewHelper) {
		this.progressPuzzleViewHelper = progressPuzzleViewHelper;
		mainState = new PuzzleMainState(this);
	}

	/**
	 * Opens the drag puzzle on the puzzle with this picture, followed by the other unlocked ones;
	 * a path no puzzle has leaves the screen as it is.
	 */
	public void flipToDragPuzzleView(String pathToPuzzle) {
		ProgressPuzzleStatus puzzleStatus = null;
		for (ProgressPuzzleStatus status : progressPuzzleViewHelper.getPuzzlesStatus()) {
			if (pathToPuzzle != null && pathToPuzzle.equals(status.getPathToPuzzlePicture())) {
				puzzleStatus = status;
				break;
			}
		}
		if (puzzleStatus == null) {
			return;
		}
		ProgressPuzzleShareData shareData = new ProgressPuzzleShareData(puzzleStatus);
		shareData.setPermutationList(progressPuzzleViewHelper.permutateUnlockedPuzzles(puzzleStatus));
		progressPuzzleViewHelper.unloadProgressPuzzleViews();
		getUiStateManager().fireAction(getDragPuzzleViewHelper().getMainState(), DragPuzzleAction.OPEN_PUZZLE,
				shareData);
	}

	public void close() {
		progressPuzzleViewHelper.close();
	}

	public PuzzleMainState getMainState() {
		return mainState;
	}

	public ProgressPuzzleViewHelper getProgressPuzzleViewHelper() {
		return progressPuzzleViewHelper;
	}

	public DragPuzzleViewHelper getDragPuzzleViewHelper() {
		return progressPuzzleViewHelper.getDragPuzzleViewHelper();
	}

	public UiStateManager getUiStateManager() {
		return progressPuzzleViewHelper.getUiStateManager();
	}
}
