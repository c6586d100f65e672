package com.ixtenix.talkingfriends.view.puzzle.main.control;

import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.drag.control.DragPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.main.PuzzleMainAction;
import com.ixtenix.talkingfriends.view.puzzle.main.PuzzleMainViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.progress.control.ProgressPuzzleState;

import org.springframework.util.Assert;

/**
 * Top-level state of the puzzle screen: it handles its own actions and routes actions of the
 * progress and drag child screens.
 */
public class PuzzleMainState extends UiState {

	private UiStateManager stateManager;
	private PuzzleMainViewHelper puzzleMainViewHelper;
	
	public PuzzleMainState(PuzzleMainViewHelper puzzleMainViewHelper) {
		
		this.puzzleMainViewHelper = puzzleMainViewHelper;
		// Cached once here; the helper must already hold its UiStateManager when this state is
		// built.
		stateManager = puzzleMainViewHelper.getUiStateManager();
	}
	
	@Override
	public void onAction(UiAction action, Object actionObject,
			UiState callerState) {
		
		if (action instanceof PuzzleMainAction ) {
			
			switch ((PuzzleMainAction) action) {
				// Starting needs no work in this state.
				case START:
					break;
				case BACK:
					// fall through
					
				case CLOSE:
					puzzleMainViewHelper.close();
					break;
					
				case FLIP_TO_DRAG_PUZZLE:
					// The payload must be a String path for this action.
					String pathToPuzzle = (String) actionObject;
					puzzleMainViewHelper.flipToDragPuzzleView(pathToPuzzle);
					break;
					
				default:
					throwOnUnknownAction(action, callerState);
					break;
			}
			
		} else 	if (action instanceof ProgressPuzzleAction) {
			
			switch ((ProgressPuzzleAction) action) {
				
				case BACK: 
					// fall through
					
				case CLOSE:
					// Only the progress state may ask the main screen to close; any other caller
					// fails the assertion.
					Assert.state(callerState instanceof ProgressPuzzleState,
							"Illegal callerState: " + callerState);
					// Re-fires CLOSE at this same state, so the close is handled by the
					// PuzzleMainAction branch above.
					stateManager.fireAction(this, PuzzleMainAction.CLOSE);
					break;
					
				case BUTTON_PUZZLE_PLAY:
					Assert.state(callerState instanceof ProgressPuzzleState,
							"Illegal callerState: " + callerState);
					// The payload is passed on unchanged as the payload of FLIP_TO_DRAG_PUZZLE.
					stateManager.fireAction(this, PuzzleMainAction.FLIP_TO_DRAG_PUZZLE, actionObject);
					break;
					
				default:
					// Any other progress action is forwarded to the progress screen's own main
					// state with the same payload.
					stateManager.fireAction(puzzleMainViewHelper.getProgressPuzzleViewHelper().getMainState(), action, actionObject);
			}
			
		} else if (action instanceof DragPuzzleAction) {
			
			switch ((DragPuzzleAction) action) {
			
				case BACK: 
					// fall through
				case CLOSE:
					Assert.state(callerState instanceof DragPuzzleState,
							"Illegal callerState: " + callerState);
					stateManager.fireAction(this, PuzzleMainAction.CLOSE);
					break;
					
				default:
					// Any other drag action is forwarded to the drag screen's main state; actions
					// of other types are ignored.
					stateManager.fireAction(puzzleMainViewHelper.getDragPuzzleViewHelper().getMainState(), action, actionObject);
			}
		}
	}
}
