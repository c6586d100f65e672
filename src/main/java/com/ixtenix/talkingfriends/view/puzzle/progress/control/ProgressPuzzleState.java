/*
 * Controls the puzzle progress screen: paging through puzzles, unlocking them with a price popup,
 * sharing a puzzle picture, playing the tutorial video and handing a chosen puzzle to the drag
 * screen. onAction dispatches on the action type, and drag actions are turned into progress BACK
 * or CLOSE actions. onEnter and onExit activate and deactivate the puzzle view, and onExit also
 * dismisses any open alert dialog. The two flags set between actions decide whether the tutorial
 * may play and whether the screen closes when it ends.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress.control;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ImageSharingListViewHelper;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.drag.control.DragPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.main.control.PuzzleMainState;
import com.ixtenix.talkingfriends.view.puzzle.popup.view.PopupGeneralView;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleShareData;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.springframework.util.Assert;
import org.springframework.util.FileCopyUtils;

public class ProgressPuzzleState extends UiState {

	private ProgressPuzzleViewHelper puzzleViewHelper;
	private UiStateManager uiStateManager;
	
	/**
	 * Lets the tutorial play once; START and PAGE_FLIPPED set it again, and
	 * checkAndPlayPuzzleTutorial clears it.
	 */
	private boolean playPuzzleTutorial = true;
	/**
	 * Set by the tutorial actions, then read when the tutorial video ends.
	 */
	private boolean closeViewOnTutorialEnd = false;
	/**
	 * Kept only so onExit can dismiss the SD card dialog.
	 */
	private AlertDialog	alertDialog;
	
	public ProgressPuzzleState(ProgressPuzzleViewHelper puzzleViewHelper) {
		
		this.puzzleViewHelper = puzzleViewHelper;
		uiStateManager = puzzleViewHelper.getUiStateManager();
	}
	
	@Override
	public void onEnter(UiState previousState) {
		super.onEnter(previousState);
		
		if (puzzleViewHelper.getPuzzleView() != null) {
			puzzleViewHelper.getPuzzleView().onActivate();
		}	
	}
	
	@Override
	public void onExit(UiState newState) {
		super.onExit(newState);
		
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		if (puzzleViewHelper.getPuzzleView() != null) {
			puzzleViewHelper.getPuzzleView().onDeactivate();
		}	
	}
	
	@Override
	public void onAction(UiAction action, Object actionObject,
			UiState callerState) {
		
		// Only a null caller, this state, the main state or the drag state may send actions here.
		Assert.state(callerState == null || 
				callerState == this ||
				callerState instanceof PuzzleMainState ||
				callerState instanceof DragPuzzleState,
				"Illegal callerState: " + callerState);
		
		if (action instanceof ProgressPuzzleAction) {
			switch((ProgressPuzzleAction) action) {
				
			case START:
				
				playPuzzleTutorial = true;
				break;
			
			case BUTTON_PUZZLE_PLAY:
				
				
				// Without a drag screen state the puzzle cannot be opened, so the action is
				// treated as unknown.
				if (puzzleViewHelper.getDragPuzzleViewHelper().getMainState() != null) {
					
					ProgressPuzzleShareData shareData = (ProgressPuzzleShareData) actionObject;
					openPuzzle(shareData);
					
				} else {
					throwOnUnknownAction(action, callerState);
				}
				break;
				
			case PREVIOUS:
				
					final ViewPager pager = puzzleViewHelper.getPuzzleView().getViewPager();
					// Wraps around: on a pager of 5 pages, PREVIOUS from page 0 jumps to page 4
					// without animation.
					if( pager.getCurrentItem() == 0 ) {
						
						pager.setCurrentItem( pager.getAdapter().getCount() - 1, false );
					} else {
						pager.arrowScroll(View.FOCUS_LEFT);
					}
					break;
				
			case NEXT:
				
					final ViewPager nextPager = puzzleViewHelper.getPuzzleView().getViewPager();
					// Wraps around: with 5 pages, NEXT from page 4 or later goes to page 0.
					if( nextPager.getCurrentItem() >= nextPager.getAdapter().getCount() - 1 ) {
						
						nextPager.setCurrentItem( 0, false );
					} else {
						nextPager.arrowScroll(View.FOCUS_RIGHT);
					}
					break;
				
			case BUTTON_PUZZLE_UNLOCK:
				
				ProgressPuzzleStatus progressPuzzleStatus = (ProgressPuzzleStatus) actionObject;
				unlock(progressPuzzleStatus);
				break;
				
			case BUTTON_PUZZLE_UNLOCK_ALL:
				
				puzzleViewHelper.getBuyInterface().unlockAll(false);
				break;
				
			case PAGE_FLIPPED:
				
				playPuzzleTutorial = true;
				break;
				
			case BACK:
				
				ImageSharingListViewHelper sharingViewHelper = puzzleViewHelper.getSharingListViewHelper();
				
				// BACK closes the first open layer it finds: the tutorial video, then the sharing
				// list, then the popup; if none is open it falls through to CLOSE.
				if (puzzleViewHelper.getPuzzleView().isVideoTutorialPlaying()) {
					
					puzzleViewHelper.getPuzzleView().stopPuzzleTutorialVideo();
					break;
					
				} else if (sharingViewHelper != null && sharingViewHelper.isShown()) {
					
					// While the sharing list is shown, BACK hides its status view, or else the list.
					if (sharingViewHelper.getStatusView().isShown()) {
						
						sharingViewHelper.getStatusView().hideView();
					} else {
						sharingViewHelper.hide();
					}
					break;
					
				} else if (puzzleViewHelper.getPuzzleView().getPopupGeneralView().isShown()) {

					puzzleViewHelper.getPuzzleView().getPopupGeneralView().hideView();
					break;
					
				}
				// fall through
				
			case CLOSE:
				
				if (puzzleViewHelper.getSharingListViewHelper() != null) {
				}
				
				if (puzzleViewHelper.getPuzzleView() != null) {
					
					// An open popup is hidden before the screen closes.
					if (puzzleViewHelper.getPuzzleView().getPopupGeneralView().isShown()) {
						puzzleViewHelper.getPuzzleView().getPopupGeneralView().hideView();
					}
				}
				
				puzzleViewHelper.close();
				break;

			case SHOW_DIALOG_NO_NET_CONNECTION:
				
				puzzleViewHelper.getPuzzleView().showNeedNetConnectionForPuzzleDownload();
				break;
				
			case SHARE:
				
				// The pager's current page is used as the index into the puzzle status list, so
				// both must keep the same order.
				final int currentPuzzleIndex = puzzleViewHelper.getPuzzleView().getViewPager().getCurrentItem();
				final ProgressPuzzleStatus puzzleStatus = puzzleViewHelper.getPuzzlesStatus().get(currentPuzzleIndex);
				
				File puzzleCopy;
				
				try {
					
					// The picture asset is copied to a file on the SD card so the sharing list can
					// pass it by file URI.
					puzzleCopy = copyPuzzleFile( puzzleViewHelper.getMainProxy().getAssets()
							.open(puzzleStatus.getPathToPuzzlePicture()) );
				} catch (Exception e) {
					
					e.printStackTrace();
					showNeedSDCardDialog();
					break;
				}
				
				puzzleViewHelper.getPuzzleView().hideButtons();
		    	String text = puzzleStatus.getPuzzleCaption();
		    	puzzleViewHelper.getSharingListViewHelper().show(
		    			TalkingFriendsApplication.getAppName(), text,
		    			Uri .fromFile(puzzleCopy), "image/jpeg", "SharePostcardClicked", getFlurryEventParam( puzzleStatus ));
				
				break;
				
			case PLAY_PUZZLE_TUTORIAL_NO_PIECES_UNLOCKED:
				
				// With no pieces unlocked, the screen closes once the tutorial video ends.
				closeViewOnTutorialEnd = true;
				checkAndPlayPuzzleTutorial();
				break;
				
			case PLAY_PUZZLE_TUTORIAL:
				
				closeViewOnTutorialEnd = false;
				checkAndPlayPuzzleTutorial();
				break;
				
			case PUZZLE_TUTORIAL_VIDEO_END:
				
				if (closeViewOnTutorialEnd) {
					
					uiStateManager.fireAction(ProgressPuzzleAction.CLOSE);
				}
				break;
				
			case PUZZLE_ANIMATION_START:
				
				// The view stays inactive while the unlock animation runs and is activated again
				// when it ends.
				puzzleViewHelper.getPuzzleView().onDeactivate();
				break;
				
			case PUZZLE_ANIMATION_END:
				
				ProgressPuzzleStatus status = (ProgressPuzzleStatus) actionObject;
				puzzleViewHelper.getPuzzleView().updatePuzzleStatus(status);

				// The unlocked event fires only when the puzzle is fully unlocked and the helper
				// has an event id.
				if (status.getUnlockStatus() == ProgressPuzzleStatus.UnlockStatus.UNLOCKED &&
					puzzleViewHelper.getPuzzleUnlockedAnimationEndEventId() != null) {

					puzzleViewHelper.getMainProxy().getEventBus().fireEvent(puzzleViewHelper.getPuzzleUnlockedAnimationEndEventId().intValue());
				}

				puzzleViewHelper.getPuzzleView().onActivate();
				break;
				
			case DEBUG_UNLOCK_ALL_PUZZLES:
				
				puzzleViewHelper.unlockAllPuzzles();
				break;
				
				default:
					throwOnUnknownAction(action, callerState);
				}
			
		} else if (action instanceof DragPuzzleAction) {

			switch ((DragPuzzleAction) action) {
			
				case BACK:
					
					// Drag BACK is re-fired as a progress BACK, so it goes through the same
					// layered BACK handling.
					uiStateManager.fireAction(ProgressPuzzleAction.BACK);
					break;
					
				case CLOSE:
					
					uiStateManager.fireAction(ProgressPuzzleAction.CLOSE);
					break;
					
				default:
					throwOnUnknownAction(action, callerState);
			}
		}
	}
	
	private void openPuzzle(ProgressPuzzleShareData shareData) {
		
		// The list made from the unlocked puzzles, starting from the chosen status, goes to the
		// drag screen on the share data.
		LinkedList<ProgressPuzzleStatus> permutationList = puzzleViewHelper.permutateUnlockedPuzzles(shareData.getProgressPuzzleStatus());
		shareData.setPermutationList(permutationList);
		
		// The progress views are unloaded before OPEN_PUZZLE is fired at the drag screen's main
		// state.
		puzzleViewHelper.unloadProgressPuzzleViews();
		uiStateManager.fireAction(puzzleViewHelper.getDragPuzzleViewHelper().getMainState(), 
				DragPuzzleAction.OPEN_PUZZLE,
				shareData);
	}
	
	private void checkAndPlayPuzzleTutorial() {
		
		if (playPuzzleTutorial) {
			
			puzzleViewHelper.getPuzzleView().playPuzzleTutorial();
			playPuzzleTutorial = false;
		}
	}
	
	/**
	 * Replaces the single shared JPEG file each time; the parent folders are created if missing.
	 */
	private File copyPuzzleFile(InputStream puzzleInFile) throws FileNotFoundException, IOException {

		File imageFile = TalkingFriendsApplication.getSdCardJpgFile();
		if (imageFile.exists()) {
			imageFile.delete();
		}
		imageFile.getParentFile().mkdirs();

		FileOutputStream out;
		try {
			out = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			// If the output cannot be opened, the input stream is closed before the error is
			// passed on.
			puzzleInFile.close();
			throw e;
		}
		
		// Spring's FileCopyUtils.copy closes both streams when done.
		FileCopyUtils.copy(puzzleInFile, out);

		return imageFile;
	}	
	
	/**
	 * Keeps the last two path segments, for example "puzzles/set1/pic3.jpg" gives "set1/pic3.jpg";
	 * the path needs at least one slash.
	 */
	private String getFlurryEventParam(ProgressPuzzleStatus puzzleStatus) {
		
		String[] pathToPuzzle = puzzleStatus.getPathToPuzzlePicture().split("/");
		return pathToPuzzle[pathToPuzzle.length-2] + "/" + pathToPuzzle[pathToPuzzle.length-1]; 
	}
	
	/**
	 * Builds the unlock popup with the price of the remaining locked pieces and shows it while
	 * this state is active.
	 */
	private void unlock(final ProgressPuzzleStatus puzzleStatus) {
		
		final int price = getUnlockPrice(puzzleStatus, puzzleViewHelper.getBuyInterface().getUnlockedPiecePrice());
		final PopupGeneralView generalView = puzzleViewHelper.getPuzzleView().getPopupGeneralView();
		
		puzzleViewHelper.setAnalyticsWhereParam("gallery");
		
		String popupText
			= puzzleViewHelper.getBuyInterface().isUnlimited() ? 
					puzzleViewHelper.getMainProxy().getString(R.string.unlock_this)
					: puzzleViewHelper.getMainProxy().getString(R.string.unlock_this_for);
		
		generalView.setPopupText(
			String.format(
				popupText,
				price
		));
		
		generalView.setOnButtonYesPressed(new PopupGeneralView.OnButtonYesPressed() {
			
			@Override
			public void onButtonYesPressed() {
				
				generalView.hideView();
				
				// Unlimited mode and debug mode unlock for free; otherwise the buy interface must
				// accept the price, or the purchase screen opens.
				if (puzzleViewHelper.getBuyInterface().isUnlimited() || TalkingFriendsApplication.isInDebugMode()) {
					
					puzzleViewHelper.unlockPuzzle(puzzleStatus);
					
				} else if (puzzleViewHelper.getBuyInterface().unlock( price )) {
					
					puzzleViewHelper.unlockPuzzle(puzzleStatus);
					
				} else {
					
					puzzleViewHelper.getBuyInterface().openPurchaseScreen(puzzleStatus);
				}
			}
		});
		
		// The popup is shown only while this state is entered and the view still holds the same
		// popup instance.
		if (isEntered() && generalView == puzzleViewHelper.getPuzzleView().getPopupGeneralView()) {
			generalView.showView();
		}
	}
	
	/**
	 * Price is locked pieces times the price of one piece, for example a 3x3 grid with 4 locked
	 * pieces at 10 each costs 40.
	 */
	public static int getUnlockPrice(ProgressPuzzleStatus puzzleStatus, int unlockedPiecePrice) {
		
		int numOfLockedPieces = 0;

		for( int i = 0; i < puzzleStatus.getUnlockedPieces().length; i++ ) {
			for( int j = 0; j < puzzleStatus.getUnlockedPieces()[i].length; j++ ) {
				if(!puzzleStatus.getUnlockedPieces()[i][j]) {
					numOfLockedPieces++;
				}
			}
		}
		
		return numOfLockedPieces * unlockedPiecePrice;
	}
	
	private void showNeedSDCardDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder( puzzleViewHelper.getMainProxy() );
		
		builder.setMessage(R.string.sd_card_missing);

		builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The dialog is stored so onExit can dismiss it.
		alertDialog = builder.show();
	}
}
