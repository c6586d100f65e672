/*
 * Shows the drag puzzle on screen. Each puzzle's picture is read from the app assets, and the
 * drag_puzzle layout is inflated once and added to the soft view placeholder. The picture and grid
 * size then go to the DragPuzzleView board. The board's completion callback and the back and close
 * buttons become DragPuzzleActions, fired through the UiStateManager at this helper's
 * DragPuzzleState, which calls back into showPuzzle and playWinAnimation. The placeholder must be
 * set before the first showPuzzle, and actions are dropped until a state manager is set.
 */
package com.ixtenix.talkingfriends.view.puzzle.drag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ui.state.UiAction;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.drag.control.DragPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.drag.view.DragPuzzleView;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the drag puzzle (an unlocked picture cut into columns x rows tiles to put together) in the
 * soft view placeholder, over the progress puzzle's place. Its state is {@link DragPuzzleState};
 * the back and close buttons and the board fire DragPuzzleActions at it.
 */
public class DragPuzzleViewHelper {

	/**
	 * The blink fades from 1 to 0.3 in 400 ms and, with one reversed repeat, back in another 400
	 * ms, so the end arrives after about 800 ms.
	 */
	private static final long WIN_ANIMATION_MS = 400;

	private final MainProxy mainProxy;
	private final int columns;
	private final int rows;
	private final DragPuzzleState mainState;
	private UiStateManager uiStateManager;
	private ViewGroup softViewPlaceholder;
	private ProgressPuzzleViewHelper progressPuzzleViewHelper;

	private View view;
	private DragPuzzleView board;
	private TextView caption;
	private Bitmap picture;
	private boolean shown;

	public DragPuzzleViewHelper(MainProxy mainProxy, int columns, int rows) {
		this.mainProxy = mainProxy;
		this.columns = columns;
		this.rows = rows;
		// The state gets this helper so it can call back into showPuzzle and playWinAnimation.
		mainState = new DragPuzzleState(this);
	}

	/**
	 * Shows the puzzle of this status with its tiles scattered. Returns false (showing nothing new)
	 * when its picture cannot be read.
	 */
	public boolean showPuzzle(ProgressPuzzleStatus puzzleStatus) {
		// The picture is read before anything else changes, so a failed read leaves the current
		// board and picture as they are.
		Bitmap newPicture = loadPicture(puzzleStatus.getPathToPuzzlePicture());
		if (newPicture == null) {
			return false;
		}
		// The view is inflated on the first show and again after hide, which nulls it; between
		// those, the listeners set here stay for every following puzzle.
		if (view == null) {
			// setSoftViewPlaceholder must have been called: its context inflates the layout, and
			// the view is later added to it.
			view = View.inflate(softViewPlaceholder.getContext(), R.layout.drag_puzzle, null);
			board = (DragPuzzleView) view.findViewById(R.id.dragPuzzleBoard);
			caption = (TextView) view.findViewById(R.id.dragPuzzleCaption);
			board.setOnPuzzleCompletedListener(new DragPuzzleView.OnPuzzleCompletedListener() {
				@Override
				public void onPuzzleCompleted() {
					fire(DragPuzzleAction.PUZZLE_COMPLETED);
				}
			});
			view.findViewById(R.id.dragPuzzleButtonBack).setOnTouchListener(new ActionButton(DragPuzzleAction.BACK));
			view.findViewById(R.id.dragPuzzleButtonClose).setOnTouchListener(new ActionButton(DragPuzzleAction.CLOSE));
		}
		picture = newPicture;
		// The board rebuilds its tiles and scatters them again, so each new puzzle starts
		// unsolved.
		board.setPuzzle(picture, columns, rows);
		caption.setText(puzzleStatus.getPuzzleCaption());
		// The shown flag keeps a second puzzle from adding the same view again. Android throws
		// when a view that already has a parent is added.
		if (!shown) {
			softViewPlaceholder.addView(view);
			shown = true;
		}
		return true;
	}

	private Bitmap loadPicture(String path) {
		if (path == null) {
			return null;
		}
		try {
			InputStream in = mainProxy.getAssets().open(path);
			try {
				// decodeStream returns null for data it cannot decode, so such a picture also
				// makes showPuzzle return false.
				return BitmapFactory.decodeStream(in, null, UnscaledBitmapLoader.getStandardOptions());
			} finally {
				// The finally block closes the stream even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			// An IOException from open or close is logged and handled like an unreadable picture.
			Logger.error("Cannot read puzzle picture " + path + ": " + e.getMessage());
			return null;
		}
	}

	/** A short blink of the finished picture, then ANIMATION_WIN_END. */
	public void playWinAnimation() {
		AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
		blink.setDuration(WIN_ANIMATION_MS);
		blink.setRepeatCount(1);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If hide ran during the blink, the end no longer advances the state, so no next
				// puzzle is shown on a closed screen.
				if (shown) {
					fire(DragPuzzleAction.ANIMATION_WIN_END);
				}
			}
		});
		// board is null after hide, so this may only be called while a puzzle is shown.
		board.startAnimation(blink);
	}

	private void fire(UiAction action) {
		// An action fired before setUiStateManager is dropped without notice.
		if (uiStateManager != null) {
			uiStateManager.fireAction(mainState, action);
		}
	}

	public void hide() {
		if (!shown) {
			return;
		}
		shown = false;
		// The blink is cleared first so its end listener finds shown false and fires nothing.
		board.clearAnimation();
		board.release();
		softViewPlaceholder.removeView(view);
		// Dropping the view forces a fresh inflate and new listeners on the next showPuzzle.
		view = null;
		board = null;
		caption = null;
		picture = null;
	}

	public boolean isShown() {
		return shown;
	}

	public DragPuzzleState getMainState() {
		return mainState;
	}

	public UiStateManager getUiStateManager() {
		return uiStateManager;
	}

	public void setUiStateManager(UiStateManager uiStateManager) {
		this.uiStateManager = uiStateManager;
	}

	public void setSoftViewPlaceholder(ViewGroup softViewPlaceholder) {
		this.softViewPlaceholder = softViewPlaceholder;
	}

	public ProgressPuzzleViewHelper getProgressPuzzleViewHelper() {
		return progressPuzzleViewHelper;
	}

	public void setProgressPuzzleViewHelper(ProgressPuzzleViewHelper progressPuzzleViewHelper) {
		this.progressPuzzleViewHelper = progressPuzzleViewHelper;
	}

	DragPuzzleView getBoard() {
		return board;
	}

	/** A button of the drag view that fires its action when released. */
	private class ActionButton extends ButtonOnActionTouchListener {
		private final UiAction action;

		ActionButton(UiAction action) {
			super(true);
			this.action = action;
		}

		@Override
		public void onRelease(View v, MotionEvent m) {
			// The base release handling runs first, then the action is fired.
			super.onRelease(v, m);
			fire(action);
		}
	}
}
