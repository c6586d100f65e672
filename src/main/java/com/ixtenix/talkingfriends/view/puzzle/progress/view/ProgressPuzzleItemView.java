/*
 * Shows one puzzle of the progress puzzle and turns its button presses into actions on the current
 * UI state. After inflation, init stores the status, piece shapes, drawables, state manager and
 * buy interface, wires both buttons and calls updateView. updateView decodes the picture only when
 * its path changed, hands everything to the piece view to render, and picks which button shows and
 * which action Unlock fires. runUnlockPuzzlePieceAnimation redraws with the new pieces and fades
 * the old rendering out on top, bracketed by start and end actions. destroyView releases
 * listeners, bitmaps and references.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.control.ProgressPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzlePiece;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleShareData;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus.UnlockStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * One page of the progress puzzle: the caption, the picture with its unlocked pieces, and one
 * button: Play for an unlocked puzzle, Unlock (buy the missing pieces) for the started one, Unlock
 * all on a locked one unless everything is bought already.
 */
public class ProgressPuzzleItemView extends RelativeLayout implements ActivateListener {

	/**
	 * Length of the fade from the previous rendering to the new one, in milliseconds.
	 */
	private static final long UNLOCK_ANIMATION_MS = 1200;

	/**
	 * Held by reference, not copied, so changes made to the status elsewhere show after the next
	 * updateView.
	 */
	private ProgressPuzzleStatus puzzleStatus;
	/**
	 * Piece shapes, rows first; their grid also shapes the all-true array built for an UNLOCKED
	 * puzzle.
	 */
	private ProgressPuzzlePiece[][] puzzlePieces;
	private int puzzleOverlayRID;
	private int puzzleFrameRID;
	private UiStateManager uiStateManager;
	/**
	 * Read in updateView for the piece price, unlimited unlocking and whether an unlock was
	 * bought.
	 */
	private ProgressPuzzleViewHelper.BuyInterface buyInterface;

	private TextView captionView;
	private ProgressPuzzlePieceView pieceView;
	/**
	 * Shows the previous rendering only while it fades; gone otherwise.
	 */
	private ImageView animationImage;
	private TextView buttonPlay;
	private TextView buttonUnlock;

	/**
	 * Null when the path is null or the picture could not be decoded.
	 */
	private Bitmap picture;
	/**
	 * Path the current picture was decoded from, so loadPicture decodes only when the status
	 * points elsewhere.
	 */
	private String picturePath;
	/**
	 * Action the Unlock button fires; null whenever Unlock is hidden, which the touch handler
	 * checks.
	 */
	private UiAction unlockAction;

	public ProgressPuzzleItemView(Context context) {
		super(context);
	}

	public ProgressPuzzleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressPuzzleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up once here; init and updateView use these views, so the layout must hold all
		// five ids before init is called.
		captionView = (TextView) findViewById(R.id.puzzleItemCaption);
		pieceView = (ProgressPuzzlePieceView) findViewById(R.id.puzzleImage);
		animationImage = (ImageView) findViewById(R.id.puzzleItemAnimationImage);
		buttonPlay = (TextView) findViewById(R.id.puzzleItemButtonPlay);
		buttonUnlock = (TextView) findViewById(R.id.puzzleItemButtonUnlock);
	}

	public void init(ProgressPuzzleStatus puzzleStatus, ProgressPuzzlePiece[][] puzzlePieces,
			int puzzleOverlayRID, int puzzleFrameRID, UiStateManager uiStateManager,
			ProgressPuzzleViewHelper.BuyInterface buyInterface) {
		this.puzzleStatus = puzzleStatus;
		this.puzzlePieces = puzzlePieces;
		this.puzzleOverlayRID = puzzleOverlayRID;
		this.puzzleFrameRID = puzzleFrameRID;
		this.uiStateManager = uiStateManager;
		this.buyInterface = buyInterface;

		// Play sends new share data holding only the status; its permutation list stays null here.
		buttonPlay.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					fire(ProgressPuzzleAction.BUTTON_PUZZLE_PLAY,
							new ProgressPuzzleShareData(ProgressPuzzleItemView.this.puzzleStatus));
				}
			}
		});
		buttonUnlock.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				// Releases are ignored while the item is deactivated or no unlock action is set.
				if (v.isEnabled() && unlockAction != null) {
					// BUTTON_PUZZLE_UNLOCK carries the started puzzle's status;
					// BUTTON_PUZZLE_UNLOCK_ALL carries no object.
					fire(unlockAction, unlockAction == ProgressPuzzleAction.BUTTON_PUZZLE_UNLOCK
							? ProgressPuzzleItemView.this.puzzleStatus : null);
				}
			}
		});
		updateView();
	}

	private void fire(UiAction action, Object actionObject) {
		// Actions go to whatever state the manager is in when the button is released.
		uiStateManager.fireAction(uiStateManager.getCurrentState(), action, actionObject);
	}

	/** Redraws the picture and the button for the puzzle's current status. */
	public void updateView() {
		captionView.setText(puzzleStatus.getPuzzleCaption());

		loadPicture();
		pieceView.setPuzzlePieces(puzzlePieces);
		pieceView.setPuzzlePicture(picture);
		// The stored array may be null; then the piece view draws only frame and overlay.
		pieceView.setActivePieces(puzzleStatus.getUnlockStatus() == UnlockStatus.UNLOCKED
				? allPieces() : puzzleStatus.getUnlockedPieces());
		pieceView.setPuzzleOverlayRID(puzzleOverlayRID);
		pieceView.setPuzzleFrameRID(puzzleFrameRID);
		// init renders a new bitmap on every call, so updateView always redraws.
		pieceView.init();

		// Both buttons and the Unlock action are reset first, so each case below only turns on
		// what it needs.
		buttonPlay.setVisibility(View.GONE);
		buttonUnlock.setVisibility(View.GONE);
		unlockAction = null;
		switch (puzzleStatus.getUnlockStatus()) {
		case UNLOCKED:
			// Play needs a picture: an unlocked puzzle whose picture failed to load shows no
			// button.
			if (picture != null) {
				buttonPlay.setVisibility(View.VISIBLE);
			}
			break;
		case STARTED:
			unlockAction = ProgressPuzzleAction.BUTTON_PUZZLE_UNLOCK;
			// With a price of 30 the label reads the unlock text followed by " (30)"; with
			// unlimited unlocking the price is left out.
			int price = ProgressPuzzleState.getUnlockPrice(puzzleStatus,
					buyInterface.getUnlockedPiecePrice());
			buttonUnlock.setText(buyInterface.isUnlimited()
					? getResources().getString(R.string.puzzle_unlock)
					: getResources().getString(R.string.puzzle_unlock) + " (" + price + ")");
			buttonUnlock.setVisibility(View.VISIBLE);
			break;
		case LOCKED:
		default:
			// After any bought unlock a locked puzzle shows no button at all.
			if (!buyInterface.hasBoughtUnlock()) {
				unlockAction = ProgressPuzzleAction.BUTTON_PUZZLE_UNLOCK_ALL;
				buttonUnlock.setText(R.string.puzzle_unlock_all);
				buttonUnlock.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	private boolean[][] allPieces() {
		// A new array each call; rows follow the piece rows, so rows of 3 and 4 pieces give rows
		// of 3 and 4 true values.
		boolean[][] pieces = new boolean[puzzlePieces.length][];
		for (int y = 0; y < pieces.length; y++) {
			pieces[y] = new boolean[puzzlePieces[y].length];
			Arrays.fill(pieces[y], true);
		}
		return pieces;
	}

	/** Decodes the picture once per path; a picture that cannot be read leaves the frame empty. */
	private void loadPicture() {
		String path = puzzleStatus.getPathToPuzzlePicture();
		// Same path, or both null, keeps the current bitmap; on the first call with a null path
		// nothing is decoded.
		if (path == null ? picturePath == null : path.equals(picturePath)) {
			return;
		}
		picturePath = path;
		// Cleared before decoding so a failed decode leaves no picture rather than the previous
		// one; decodeStream also returns null for unreadable data.
		picture = null;
		if (path == null) {
			return;
		}
		try {
			// The path is relative to the app's assets.
			InputStream in = getContext().getAssets().open(path);
			try {
				picture = BitmapFactory.decodeStream(in, null, UnscaledBitmapLoader.getStandardOptions());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.error("Cannot read puzzle picture " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Shows the newly unlocked pieces: the puzzle as it was (previousBitmap) fades out over the new
	 * one. Fires PUZZLE_ANIMATION_START now and PUZZLE_ANIMATION_END (with the status) when done;
	 * without a previous bitmap the end comes at once.
	 */
	public void runUnlockPuzzlePieceAnimation(Bitmap previousBitmap) {
		// START goes out before the redraw, END with the status only after the fade.
		fire(ProgressPuzzleAction.PUZZLE_ANIMATION_START, null);
		// Redrawing first puts the new pieces underneath the previous bitmap while it fades.
		updateView();
		if (previousBitmap == null) {
			fire(ProgressPuzzleAction.PUZZLE_ANIMATION_END, puzzleStatus);
			return;
		}
		animationImage.setImageBitmap(previousBitmap);
		animationImage.setVisibility(View.VISIBLE);
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(UNLOCK_ANIMATION_MS);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationImage.setVisibility(View.GONE);
				animationImage.setImageDrawable(null);
				// destroyView nulls the manager, so a fade ending after destruction fires nothing.
				if (uiStateManager != null) {
					fire(ProgressPuzzleAction.PUZZLE_ANIMATION_END, puzzleStatus);
				}
			}
		});
		animationImage.startAnimation(fadeOut);
	}

	@Override
	public void onActivate() {
		buttonPlay.setEnabled(true);
		buttonUnlock.setEnabled(true);
	}

	@Override
	public void onDeactivate() {
		buttonPlay.setEnabled(false);
		buttonUnlock.setEnabled(false);
	}

	public void destroyView() {
		animationImage.clearAnimation();
		animationImage.setImageDrawable(null);
		buttonPlay.setOnTouchListener(null);
		buttonUnlock.setOnTouchListener(null);
		pieceView.destroyView();
		// Clearing picturePath makes the next loadPicture decode again.
		picture = null;
		picturePath = null;
		uiStateManager = null;
		buyInterface = null;
	}

	public ProgressPuzzleStatus getPuzzleStatus() {
		return puzzleStatus;
	}
}
