/*
 * Keeps a list of puzzle statuses (LOCKED, STARTED or UNLOCKED, plus a 3x3 grid of unlocked-piece
 * flags) that is persisted as JSON in shared preferences. On construction that list is loaded and
 * matched against the numbered puzzle-set folders under the assets path. Progress calls
 * (unlockNextPuzzlePiece, unlockPuzzle, unlockNextPuzzle, unlockAllPuzzles) change statuses in
 * list order, save after each change, and may render an unlock animation. The animation is handed
 * to the view at once if it exists, or kept until the next show. Showing inflates the view, moves
 * the shared UiStateManager into its start state and picks which puzzle to display; hiding tears
 * the view down and records the last selected index.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.ixtenix.funnetworks.ui.AbstractSoftViewHelper;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.view.sharinglist.FacebookSharingFeedback;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ImageSharingListViewHelper;
import com.ixtenix.talkingfriends.ui.state.UiState;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.drag.DragPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.drag.control.DragPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.progress.control.ProgressPuzzleState;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzlePiece;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus.UnlockStatus;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzleItemView;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzlePieceView;
import com.ixtenix.talkingfriends.view.puzzle.progress.view.ProgressPuzzleView;
import com.ixtenix.util.PermutationSet;
import com.ixtenix.util.Randomizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.springframework.util.FileCopyUtils;

/**
 * Registers itself as an EventListener only while shown, so onEvent reaches it between
 * showInternal and hideInternal.
 */
public class ProgressPuzzleViewHelper extends AbstractSoftViewHelper implements
		EventListener {

	/**
	 * Mask offset given to the pieces' sides that meet a neighbour in createPuzzlePieces.
	 */
	private static final double PUZZLE_CROP_RATIO = 0.21637426900584794;
	/**
	 * Mask offset used on both the left and right sides of the two center-column pieces that get
	 * it.
	 */
	private static final double PUZZLE_CROP_DOUBLE_RATIO = 74d / 416d;
	private static final String PREFS_PUZZLES_PROGRESS = "puzzlesProgress";
	private static final String PREFS_NUM_OF_PUZZLE_UNLOCKS = "numberOfPuzzleUnlocks";
	private static final String DOT_JPG = ".jpg";
	private static final String LABELS_JSON_FILE = "/labels.json";
	private static final String LABELS_JSON_TAG = "labels";
	private static final String UTF_8 = "UTF-8";

	private static final String FALLBACK_LANGUAGE = "en";
	/**
	 * Entries drawn at random in unlockNextPuzzlePiece to decide how many pieces one call unlocks;
	 * 1 appears three times, 2 twice and 3 once, so smaller counts have more entries.
	 */
	private static final int[] SHOW_PUZZLE_PIECES_WEIGHTS = new int[] { 1, 1, 1,
			2, 2, 3 };
	private String pathToPuzzleAssets = "puzzles";
	/**
	 * The 4x4 size is passed to the drag puzzle helper and is separate from the 3x3 grid of
	 * progress pieces.
	 */
	public static final int PUZZLE_ROWS = 4;
	public static final int PUZZLE_COLUMNS = 4;
	/**
	 * Assumed number of pictures in each set; numOfAllPuzzlesInAssets and numOfUnlockedPuzzleSets
	 * both depend on it.
	 */
	private static final int PUZZLES_PER_LEVEL = 5;

	private ViewGroup softViewPlaceholder;
	private ProgressPuzzleView puzzleView;
	private static final int NUM_OF_PUZZLE_PIECES_HORIZONTAL = 3;
	private static final int NUM_OF_PUZZLE_PIECES_VERTICAL = 3;
	public static final int SOFT_VIEW_ID = 478921358;
	/**
	 * Ordered list of all puzzles, flattened across sets; a puzzle's position here is the index
	 * used by the view, by animations and by updatePuzzlesStatus.
	 */
	private LinkedList<ProgressPuzzleStatus> puzzlesStatus;
	private ProgressPuzzlePiece[][] puzzlePieces;
	private MainProxy mainProxy;
	/**
	 * Starts true and is cleared for good once a view reports the dialog was shown (see
	 * unloadProgressPuzzleViews).
	 */
	private boolean showNeedNetConnectionDialog = true;
	private BuyInterface buyInterface;
	private Comparator<String> comparator;
	private Comparator<String> comparatorAsInt;
	private FacebookSharingFeedback facebookSharingFeedback;
	private ImageSharingListViewHelper sharingListViewHelper;
	/**
	 * Unlocked-piece count of the puzzle most recently advanced by unlockNextPuzzlePiece; -1 until
	 * that first runs.
	 */
	private int lastUnlockedPuzzlePiecesNumber = -1;
	private int lastStartedPuzzleIndex = -1;
	private int lastSelectedPuzzleIndex = -1;
	private int numOfPuzzleUnlocks = -1;
	/**
	 * Index and bitmap of a pending unlock animation; set by setupAnimation and consumed and reset
	 * to -1 and null by showInternal.
	 */
	private int animatePuzzleIndex = -1;
	private Bitmap animatePuzzleBackground;
	/**
	 * Threshold of unlocked pieces: at or below it showInternal plays the tutorial, below it
	 * unlockNextPuzzlePiece resets the first puzzle to the starter pattern.
	 */
	private int unlockFirstPuzzlePiecesNum = 8;
	private int puzzleMaskWidth;
	private int puzzleMaskHeight;
	private int puzzleOverlayRID = R.drawable.puzzle_grid;
	private int puzzleFrameRID = R.drawable.puzzle_grid_frame;
	private Integer puzzleUnlockedAnimationEndEventId = null;
	private boolean showInterstitialOnClose = true;
	private UiStateManager uiStateManager;
	private ProgressPuzzleState mainState;
	private DragPuzzleViewHelper dragPuzzleViewHelper;
	private String analyticsWhereParam;

	/**
	 * The order matters: the comparators and buyInterface must exist before initPuzzles, because
	 * updatePuzzlesStatus sorts with comparatorAsInt and asks buyInterface.hasBoughtUnlock.
	 */
	public ProgressPuzzleViewHelper(MainProxy mainProxy,
			BuyInterface buyInterface) {
		this.mainProxy = mainProxy;
		this.softViewPlaceholder = mainProxy.getSoftViewPlaceholder();
		this.buyInterface = buyInterface;
		uiStateManager = new UiStateManager();
		mainState = new ProgressPuzzleState(this);
		dragPuzzleViewHelper = new DragPuzzleViewHelper(mainProxy,
				PUZZLE_COLUMNS, PUZZLE_ROWS);
		dragPuzzleViewHelper.setUiStateManager(uiStateManager);
		dragPuzzleViewHelper.setSoftViewPlaceholder(softViewPlaceholder);
		dragPuzzleViewHelper.setProgressPuzzleViewHelper(this);

		comparator = new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		};

		// Orders set folder names numerically when both parse as integers, so "9" sorts before
		// "10"; if either name is not a number it falls back to plain string order.
		comparatorAsInt = new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				int i;
				try {
					i = Integer.valueOf(lhs).intValue()
							- Integer.valueOf(rhs).intValue();
				} catch (Exception e) {
					i = lhs.compareTo(rhs);
				}
				return i;
			}
		};
		initPuzzles();

	}

	/**
	 * Builds the piece masks and inflates the view only once, so later calls reuse them. It is
	 * also called from unlockNextPuzzlePiece, so the view can exist before it is attached. On the
	 * first run the state manager has no state and is entered through mainState; later runs fire
	 * START to whatever state is current.
	 */
	public void initViewBeforeShow() {
		if (puzzlePieces == null) {
			createPuzzlePieces();
		}
		if (puzzleView == null) {
			puzzleView = (ProgressPuzzleView) View.inflate(
					softViewPlaceholder.getContext(), R.layout.progress_puzzle,
					null);
			puzzleView.setShowNeedNetConnectionDialog(showNeedNetConnectionDialog);
			puzzleView.setPuzzleOverlayRID(puzzleOverlayRID);
			puzzleView.setPuzzleFrameRID(puzzleFrameRID);
			puzzleView.init(uiStateManager, puzzlePieces, puzzlesStatus,
					buyInterface);
		}

		if (uiStateManager.getCurrentState() == null) {
			uiStateManager.fireAction(mainState, ProgressPuzzleAction.START);
		} else {
			uiStateManager.fireAction(ProgressPuzzleAction.START);
		}

	}

	@Override
	protected boolean canShowInternal() {
		// Nothing can be shown until initPuzzles has produced at least one status.
		return puzzlesStatus != null && !puzzlesStatus.isEmpty();
	}

	@Override
	protected void showInternal() {
		initViewBeforeShow();
		mainProxy.getEventBus().addListener(-2, this);
		mainProxy.getEventBus().addListener(-7, this);
		// A fresh starter puzzle has exactly unlockFirstPuzzlePiecesNum (8) pieces, so a new
		// player takes the tutorial branch; the view's main layout is hidden and the tutorial
		// action is fired instead of choosing a puzzle.
		if (numOfAllUnlockedPuzzlePieces() <= unlockFirstPuzzlePiecesNum) {
			softViewPlaceholder.addView(puzzleView);
			puzzleView.hideMainLayoutForVideoTutorial();
			TalkingFriendsApplication.getSurface().setVisibility(View.GONE);
			uiStateManager
					.fireAction(ProgressPuzzleAction.PLAY_PUZZLE_TUTORIAL_NO_PIECES_UNLOCKED);
		} else {
			// A pending animation wins; otherwise the last UNLOCKED puzzle is chosen, unless the
			// previously selected index is earlier. Example: puzzles 0 to 3 unlocked and last
			// selection 1 gives 1; last selection -1 gives 3. With nothing UNLOCKED the last
			// selection stays.
			int jumpToIndex = lastSelectedPuzzleIndex;
			if (animatePuzzleIndex > -1) {
				jumpToIndex = animatePuzzleIndex;
			} else if (puzzlesStatus != null && !puzzlesStatus.isEmpty()) {
				for (int i = 0; i < puzzlesStatus.size(); i++) {
					if (puzzlesStatus.get(i).getUnlockStatus() == UnlockStatus.UNLOCKED) {
						jumpToIndex = i;
					}
				}
				if (lastSelectedPuzzleIndex > -1
						&& lastSelectedPuzzleIndex < jumpToIndex) {
					jumpToIndex = lastSelectedPuzzleIndex;
				}
			}
			puzzleView.setCurrentlyShownPuzzleIndex(jumpToIndex);
			if (animatePuzzleBackground != null && animatePuzzleIndex != -1) {
				puzzleView.setupAnimation(animatePuzzleBackground,
						animatePuzzleIndex);
			}
			// The pending animation is consumed here, so it plays only on this one show.
			animatePuzzleBackground = null;
			animatePuzzleIndex = -1;
			softViewPlaceholder.addView(puzzleView);
			// The sharing helper is rebuilt on every show, and hiding it also closes this whole
			// soft view.
			sharingListViewHelper = new ImageSharingListViewHelper(mainProxy,
					softViewPlaceholder, null) {
				@Override
				protected void showInternal() {
					super.showInternal();
				};

				@Override
				protected void hideInternal() {
					super.hideInternal();
					ProgressPuzzleViewHelper.this.close();
				}
			};
			sharingListViewHelper
					.setFacebookSharingFeedback(getFacebookSharingFeedback());
			MainProxy.messageQueue.startProcessing(mainProxy);
			TalkingFriendsApplication.getSurface().setVisibility(View.GONE);
			TalkingFriendsApplication.getBackgroundView().setVisibility(
					View.GONE);
		}

	}

	@Override
	protected void hideInternal() {
		// Undoes the visibility changes that showInternal made to the surface and background.
		TalkingFriendsApplication.getSurface().setVisibility(View.VISIBLE);
		TalkingFriendsApplication.getBackgroundView().setVisibility(
				View.VISIBLE);
		mainProxy.getEventBus().removeListener(-2, this);
		mainProxy.getEventBus().removeListener(-7, this);
		// Firing a null state and action takes the state manager out of whichever puzzle or drag
		// state was active.
		uiStateManager.fireAction((UiState) null, null);
		// Progress is written here only in debug mode; the other paths save right after each
		// change they make.
		if (TalkingFriendsApplication.isInDebugMode()) {
			saveCurrentPuzzlesStatus();
		}
		if (dragPuzzleViewHelper.isShown()) {
			dragPuzzleViewHelper.hide();
		}
		// Must run before the next show so initViewBeforeShow inflates a fresh view; it also
		// records the selected index that showInternal reuses.
		unloadProgressPuzzleViews();
		MainProxy.messageQueue.stopProcessing();
	}

	@Override
	protected boolean onBackPressedInternal() {
		if (sharingListViewHelper != null && sharingListViewHelper.isShown()) {
			sharingListViewHelper.onBackPressed();
		} else if (uiStateManager.getCurrentState() instanceof DragPuzzleState) {
			uiStateManager.fireAction(DragPuzzleAction.BACK);
		} else {
			uiStateManager.fireAction(ProgressPuzzleAction.BACK);
		}
		return true;
	}

	@Override
	protected void cancelInternal() {
		if (uiStateManager.getCurrentState() instanceof DragPuzzleState) {
			uiStateManager.fireAction(DragPuzzleAction.CLOSE);
		} else {
			uiStateManager.fireAction(ProgressPuzzleAction.CLOSE);
		}
	}

	public void close() {
		mainProxy.checkAndCloseSoftView(SOFT_VIEW_ID);
	}

	@Override
	public void onEvent(int id, Object param) {
		if (puzzleView != null) {
			switch (id) {
			case -7:
			case -2:
				puzzleView.stopPuzzleTutorialVideo();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stored progress is kept as is only if it parsed, has at least sets x 5 entries and its first
	 * picture path still opens. Example: 3 set folders need 15 entries. If a parsed list fails
	 * those checks it is kept and refreshed by updatePuzzlesStatus. If parsing fails, the list is
	 * built fresh, starting with the 8-piece starter puzzle.
	 */
	private void initPuzzles() {
		SharedPreferences preferences = mainProxy.getSharedPreferences(
				"prefs_puzzle", Context.MODE_PRIVATE);
		numOfPuzzleUnlocks = preferences.getInt(PREFS_NUM_OF_PUZZLE_UNLOCKS, 0);
		Gson gson = new Gson();
		String puzzlesProgressString = preferences.getString(
				PREFS_PUZZLES_PROGRESS, null);
		if (puzzlesProgressString != null) {
			try {
				puzzlesStatus = gson.fromJson(puzzlesProgressString,
						new TypeToken<LinkedList<ProgressPuzzleStatus>>() {
						}.getType());
				if (puzzlesStatus != null
						&& puzzlesStatus.size() >= numOfAllPuzzlesInAssets()
						&& checkIfPathToPuzzlesStillCorrect()) {
					return;
				}
			} catch (Exception e) {
				//couldn't load json, just create a new puzzle status
				e.printStackTrace();
			}
		}
		if (puzzlesStatus == null) {
			puzzlesStatus = new LinkedList<ProgressPuzzleStatus>();
		}
		if (puzzlesStatus.isEmpty()) {
			puzzlesStatus.add(unlockFirstFewPuzzlePieces());
		}
		updatePuzzlesStatus();
	}

	/**
	 * Creates the nine piece masks for a 3x3 grid, indexed [row][column], and trims each piece on
	 * the sides that meet a neighbour.
	 */
	private void createPuzzlePieces() {
		if (puzzlePieces == null) {
			puzzlePieces = new ProgressPuzzlePiece[NUM_OF_PUZZLE_PIECES_VERTICAL][NUM_OF_PUZZLE_PIECES_HORIZONTAL];
			puzzlePieces[0][0] = new ProgressPuzzlePiece(
					R.drawable.puzzle_top_left, mainProxy.getResources());
			puzzlePieces[0][0].setMaskOffsetRatioBottom(PUZZLE_CROP_RATIO);
			puzzlePieces[0][0].setMaskOffsetRatioRight(PUZZLE_CROP_RATIO);
			puzzlePieces[0][1] = new ProgressPuzzlePiece(
					R.drawable.puzzle_top_center, mainProxy.getResources());
			puzzlePieces[0][1].setMaskOffsetRatioBottom(PUZZLE_CROP_RATIO);
			puzzlePieces[0][2] = new ProgressPuzzlePiece(
					R.drawable.puzzle_top_right, mainProxy.getResources());
			puzzlePieces[0][2].setMaskOffsetRatioLeft(PUZZLE_CROP_RATIO);

			puzzlePieces[1][0] = new ProgressPuzzlePiece(
					R.drawable.puzzle_middle_left, mainProxy.getResources());
			puzzlePieces[1][0].setMaskOffsetRatioBottom(PUZZLE_CROP_RATIO);
			puzzlePieces[1][1] = new ProgressPuzzlePiece(
					R.drawable.puzzle_middle_center, mainProxy.getResources());
			puzzlePieces[1][1]
					.setMaskOffsetRatioLeft(PUZZLE_CROP_DOUBLE_RATIO);
			puzzlePieces[1][1]
					.setMaskOffsetRatioRight(PUZZLE_CROP_DOUBLE_RATIO);
			puzzlePieces[1][1].setMaskOffsetRatioBottom(PUZZLE_CROP_RATIO);
			puzzlePieces[1][2] = new ProgressPuzzlePiece(
					R.drawable.puzzle_middle_right, mainProxy.getResources());
			puzzlePieces[1][2].setMaskOffsetRatioTop(PUZZLE_CROP_RATIO);

			puzzlePieces[2][0] = new ProgressPuzzlePiece(
					R.drawable.puzzle_bottom_left, mainProxy.getResources());
			puzzlePieces[2][1] = new ProgressPuzzlePiece(
					R.drawable.puzzle_bottom_center, mainProxy.getResources());
			puzzlePieces[2][1]
					.setMaskOffsetRatioLeft(PUZZLE_CROP_DOUBLE_RATIO);
			puzzlePieces[2][1]
					.setMaskOffsetRatioRight(PUZZLE_CROP_DOUBLE_RATIO);
			puzzlePieces[2][2] = new ProgressPuzzlePiece(
					R.drawable.puzzle_bottom_right, mainProxy.getResources());
			puzzlePieces[2][2].setMaskOffsetRatioTop(PUZZLE_CROP_RATIO);
		}
	}

	public void unloadProgressPuzzleViews() {
		if (puzzleView != null) {
			puzzleView.onDeactivate();
			softViewPlaceholder.removeView(puzzleView);
			// The &= keeps the flag false once any view has shown the dialog, so it is not offered
			// again after a later inflate.
			showNeedNetConnectionDialog &= !puzzleView
					.isNeedNetConnectionDialogShown();
			lastSelectedPuzzleIndex = puzzleView.getCurrentlyShownPuzzleIndex();
			puzzleView.destroyView();
			puzzleView = null;
		}
		if (sharingListViewHelper != null) {
			sharingListViewHelper = null;
		}
	}

	/**
	 * Builds a STARTED status with every piece unlocked except the middle one, giving 8 of 9.
	 */
	private ProgressPuzzleStatus unlockFirstFewPuzzlePieces() {
		ProgressPuzzleStatus puzzleStatus = new ProgressPuzzleStatus();
		puzzleStatus.setUnlockStatus(UnlockStatus.STARTED);
		boolean[][] unlockedPieces = new boolean[NUM_OF_PUZZLE_PIECES_VERTICAL][NUM_OF_PUZZLE_PIECES_HORIZONTAL];
		int numOfPieces = NUM_OF_PUZZLE_PIECES_VERTICAL
				* NUM_OF_PUZZLE_PIECES_HORIZONTAL;
		LinkedList<Integer> integers = new LinkedList<Integer>();
		for (int i = 0; i < numOfPieces; i++) {
			integers.add(Integer.valueOf(i));
		}
		// leave the middle piece locked
		integers.remove(4);
		for (Integer integer : integers) {
			// Value n maps to row n / 3 and column n % 3; for example, 5 maps to [1][2].
			int x = integer / NUM_OF_PUZZLE_PIECES_VERTICAL;
			int y = integer % NUM_OF_PUZZLE_PIECES_HORIZONTAL;
			unlockedPieces[x][y] = true;
		}
		puzzleStatus.setUnlockedPieces(unlockedPieces);
		return puzzleStatus;
	}

	/**
	 * The starter pattern is restored first if the total has dropped below the threshold. The
	 * first STARTED puzzle is advanced, or else the first LOCKED one is promoted to STARTED. If
	 * every puzzle is UNLOCKED, nothing changes and nothing is saved.
	 */
	public void unlockNextPuzzlePiece() {
		ProgressPuzzleStatus puzzleStatus = null;
		checkAndUnlockFirstFewPuzzlePieces();
		for (int i = 0; i < puzzlesStatus.size(); i++) {
			if (puzzlesStatus.get(i).getUnlockStatus() == UnlockStatus.STARTED) {
				puzzleStatus = puzzlesStatus.get(i);
				lastStartedPuzzleIndex = i;
				break;
			}
		}
		if (puzzleStatus == null) {
			for (int i = 0; i < puzzlesStatus.size(); i++) {
				if (puzzlesStatus.get(i).getUnlockStatus() == UnlockStatus.LOCKED) {
					puzzleStatus = puzzlesStatus.get(i);
					puzzleStatus.setUnlockStatus(UnlockStatus.STARTED);
					lastStartedPuzzleIndex = i;
					break;
				}
			}
		}
		if (puzzleStatus != null) {
			int puzzleWidth = puzzleStatus.getUnlockedPieces().length;
			LinkedList<Integer> lockedPieceIndexes = getLockedPiecesIndexes(puzzleStatus);
			// One of the six weight entries is used as the number of pieces to unlock this call.
			int showNumOfPieces = SHOW_PUZZLE_PIECES_WEIGHTS[Randomizer
					.getRandomIndex(SHOW_PUZZLE_PIECES_WEIGHTS.length)];
			initViewBeforeShow();
			// The animation bitmap is rendered before any flag changes below, so it shows the
			// puzzle as it was before this unlock.
			animatePuzzlePiecesUnlock(puzzleStatus);
			// The loop stops early when fewer pieces remain; 2 locked pieces and a draw of 3
			// unlock only 2.
			for (int i = 0; i < showNumOfPieces && !lockedPieceIndexes.isEmpty(); i++) {
				int unlockPieceIndex = lockedPieceIndexes
						.remove(Randomizer.getRandomIndex(lockedPieceIndexes
								.size()));
				// Decodes the index built by getLockedPiecesIndexes (row x width + column); in a
				// 3x3 grid index 7 gives row 2, column 1.
				int y = unlockPieceIndex / puzzleWidth;
				int x = unlockPieceIndex % puzzleStatus.getUnlockedPieces()[y].length;
				puzzleStatus.getUnlockedPieces()[y][x] = true;
			}
			// Completing a puzzle marks it UNLOCKED and moves the next one in the list, if any, to
			// STARTED.
			if (lockedPieceIndexes.isEmpty()) {
				puzzleStatus.setUnlockStatus(UnlockStatus.UNLOCKED);
				buyInterface.unlockItems(false);
				if (lastStartedPuzzleIndex + 1 < puzzlesStatus.size()) {
					puzzlesStatus.get(lastStartedPuzzleIndex + 1)
							.setUnlockStatus(UnlockStatus.STARTED);
				}
			}
			if (puzzleStatus.getUnlockStatus() != UnlockStatus.LOCKED) {
				lastUnlockedPuzzlePiecesNumber = numOfUnlockedPuzzlePieces(puzzleStatus);
			}
			numOfPuzzleUnlocks++;
			saveCurrentPuzzlesStatus();
			Analytics.logEvent("PuzzleTileCompleted", new Object[] { "tile",
					Integer.valueOf(numOfAllUnlockedPuzzlePieces()) });
		}
	}

	/**
	 * Keeps only .jpg names and sorts them as plain strings, so "10.jpg" comes before "2.jpg".
	 */
	private List<String> sortAndFilterFilesArray(String[] files) {
		List<String> list = new LinkedList<String>();
		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(DOT_JPG)) {
				list.add(files[i]);
			}
		}
		Collections.sort(list, comparator);
		return list;
	}

	private List<String> sortFilesArrayAsInt(String[] files) {
		List<String> list = new LinkedList<String>();
		for (int i = 0; i < files.length; i++) {
			list.add(files[i]);
		}
		Collections.sort(list, comparatorAsInt);
		return list;
	}

	/**
	 * Returns null when the set has no labels file, but throws a RuntimeException when the file
	 * exists and cannot be parsed. The "labels" value is read as a string and parsed by Gson into
	 * one language-to-caption map per picture. Each caption uses the device language, falls back
	 * to "en", and is null if neither key exists.
	 */
	private List<String> parseLabelsJsonFile(String pathToPicturesSet) {
		InputStream jsonFileInputStream;
		try {
			jsonFileInputStream = mainProxy.getAssets().open(
					pathToPicturesSet + LABELS_JSON_FILE);
		} catch (IOException e2) {
			e2.printStackTrace();
			return null;
		}
		List<HashMap<String, String>> hashMapsList;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					jsonFileInputStream, UTF_8));
			JSONObject jsonObject = new JSONObject(
					FileCopyUtils.copyToString(reader));
			Gson gson = new Gson();
			hashMapsList = gson.fromJson(jsonObject.getString(LABELS_JSON_TAG),
					new TypeToken<List<HashMap<String, String>>>() {
					}.getType());
		} catch (Exception e) {
			Logger.error("Can't parse JSON for picture set: "
					+ pathToPicturesSet);
			throw new RuntimeException(e);
		}
		final String localLanguage = Locale.getDefault().getLanguage();
		List<String> list = new LinkedList<String>();
		for (int i = 0; i < hashMapsList.size(); i++) {
			String caption = hashMapsList.get(i).get(localLanguage);
			if (caption == null) {
				caption = hashMapsList.get(i).get(FALLBACK_LANGUAGE);
			}
			list.add(caption);
		}
		return list;
	}

	/**
	 * Writes the whole list as JSON plus the unlock counter; commit writes synchronously, and any
	 * serialization error is logged and dropped.
	 */
	private void saveCurrentPuzzlesStatus() {
		SharedPreferences.Editor preferences = mainProxy.getSharedPreferences(
				"prefs_puzzle", Context.MODE_PRIVATE)
				.edit();
		try {
			Gson gson = new Gson();
			String puzzlesProgressString = gson
					.toJson(puzzlesStatus,
							new TypeToken<LinkedList<ProgressPuzzleStatus>>() {
							}.getType());
			if (puzzlesProgressString != null) {
				preferences.putString(PREFS_PUZZLES_PROGRESS,
						puzzlesProgressString);
			}
			preferences.putInt(PREFS_NUM_OF_PUZZLE_UNLOCKS, numOfPuzzleUnlocks);
			preferences.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the flat indexes (row x width + column) of locked pieces, in row order;
	 * unlockNextPuzzlePiece decodes them the same way.
	 */
	public LinkedList<Integer> getLockedPiecesIndexes(
			ProgressPuzzleStatus puzzleStatus) {
		int puzzleWidth = puzzleStatus.getUnlockedPieces().length;
		LinkedList<Integer> lockedPieceIndexes = new LinkedList<Integer>();
		for (int y = 0; y < puzzleWidth; y++) {
			for (int x = 0; x < puzzleStatus.getUnlockedPieces()[y].length; x++) {
				if (!puzzleStatus.getUnlockedPieces()[y][x]) {
					lockedPieceIndexes.add(Integer.valueOf(y * puzzleWidth + x));
				}
			}
		}
		return lockedPieceIndexes;
	}

	/**
	 * Matches statuses to assets by position. Sets are sorted numerically and pictures by name,
	 * and entry index is set index x pictures in that set + picture index. Example: set 1, picture
	 * 2, with 5 pictures per set gives 7. Missing entries are appended, and existing ones get a
	 * fresh path and caption, so stored progress survives asset moves. If the asset list cannot be
	 * read, nothing changes and nothing is saved.
	 */
	private void updatePuzzlesStatus() {
		String[] puzzleSets;
		try {
			puzzleSets = mainProxy.getAssets().list(pathToPuzzleAssets);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		if (puzzleSets != null && puzzleSets.length != 0) {
			final boolean hasBoughtUnlockAllPuzzles = buyInterface
					.hasBoughtUnlock();
			List<String> puzzleSetsList = sortFilesArrayAsInt(puzzleSets);
			for (int i = 0; i < puzzleSetsList.size(); i++) {
				String puzzleSet = pathToPuzzleAssets + "/"
						+ puzzleSetsList.get(i);
				List<String> puzzlePictureList;
				try {
					puzzlePictureList = sortAndFilterFilesArray(mainProxy
							.getAssets().list(puzzleSet));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				List<String> puzzleCaptions = parseLabelsJsonFile(puzzleSet);
				for (int j = 0; j < puzzlePictureList.size(); j++) {
					String puzzlePicture = puzzlePictureList.get(j);
					if (puzzlePicture.endsWith(DOT_JPG)) {
						int puzzleStatusIndex = puzzlePictureList.size() * i
								+ j;
						ProgressPuzzleStatus puzzleStatus;
						if (puzzleStatusIndex < puzzlesStatus.size()) {
							puzzleStatus = puzzlesStatus
									.get(puzzleStatusIndex);
						} else {
							puzzleStatus = new ProgressPuzzleStatus();
							puzzlesStatus.add(puzzleStatus);
						}
						// A bought unlock marks every matched puzzle UNLOCKED on each load.
						if (hasBoughtUnlockAllPuzzles) {
							puzzleStatus.setUnlockStatus(UnlockStatus.UNLOCKED);
						}
						if (puzzleStatus.getUnlockedPieces() == null) {
							puzzleStatus
									.setUnlockedPieces(new boolean[NUM_OF_PUZZLE_PIECES_VERTICAL][NUM_OF_PUZZLE_PIECES_HORIZONTAL]);
						}
						puzzleStatus.setPathToPuzzlePicture(puzzleSet + "/"
								+ puzzlePicture);
						// Captions are matched to pictures by their order in the labels file.
						puzzleStatus.setPuzzleCaption(puzzleCaptions != null
								? puzzleCaptions.get(j) : null);
					}
				}
			}
			if (hasBoughtUnlockAllPuzzles) {
				buyInterface.unlockItems(true);
			}
			saveCurrentPuzzlesStatus();
		} else {
			Logger.error("No puzzle assets found!");
		}
	}

	/**
	 * The count starts at -1 so that the first 5 started or unlocked puzzles map to level 1. Java
	 * division truncates: 0 of them gives -1/5 + 1 = 1, 5 gives 4/5 + 1 = 1, and 6 gives 5/5 + 1 =
	 * 2.
	 */
	public int numOfUnlockedPuzzleSets() {
		int numOfUnlockedPuzzles = -1;
		for (ProgressPuzzleStatus puzleStatus : puzzlesStatus) {
			if (puzleStatus.getUnlockStatus() == UnlockStatus.UNLOCKED
					|| puzleStatus.getUnlockStatus() == UnlockStatus.STARTED) {
				numOfUnlockedPuzzles++;
			}
		}
		return numOfUnlockedPuzzles / PUZZLES_PER_LEVEL + 1;
	}

	public int numOfAllUnlockedPuzzles() {
		int numOfUnlockedPuzzles = 0;
		for (ProgressPuzzleStatus puzzleStatus : puzzlesStatus) {
			if (puzzleStatus.getUnlockStatus() == UnlockStatus.UNLOCKED) {
				numOfUnlockedPuzzles++;
			}
		}
		return numOfUnlockedPuzzles;
	}

	/**
	 * An UNLOCKED puzzle counts as all 9 pieces whatever its flags, a STARTED one counts its true
	 * flags, and a LOCKED one counts nothing.
	 */
	public int numOfAllUnlockedPuzzlePieces() {
		int numOfUnlockedPuzzlePieces = 0;
		for (ProgressPuzzleStatus puzzleStatus : puzzlesStatus) {
			if (puzzleStatus.getUnlockStatus() == UnlockStatus.UNLOCKED) {
				numOfUnlockedPuzzlePieces += NUM_OF_PUZZLE_PIECES_VERTICAL
						* NUM_OF_PUZZLE_PIECES_HORIZONTAL;
			} else if (puzzleStatus.getUnlockStatus() == UnlockStatus.STARTED) {
				for (int y = 0; y < puzzleStatus.getUnlockedPieces().length; y++) {
					for (int x = 0; x < puzzleStatus.getUnlockedPieces()[y].length; x++) {
						if (puzzleStatus.getUnlockedPieces()[y][x]) {
							numOfUnlockedPuzzlePieces++;
						}
					}
				}
			}
		}
		return numOfUnlockedPuzzlePieces;
	}

	public int numOfUnlockedPuzzlePieces(ProgressPuzzleStatus puzzleStatus) {
		int numOfUnlockedPuzzlePieces = 0;
		for (int y = 0; y < puzzleStatus.getUnlockedPieces().length; y++) {
			for (int x = 0; x < puzzleStatus.getUnlockedPieces()[y].length; x++) {
				if (puzzleStatus.getUnlockedPieces()[y][x]) {
					numOfUnlockedPuzzlePieces++;
				}
			}
		}
		return numOfUnlockedPuzzlePieces;
	}

	/**
	 * Whether this puzzle is on screen is checked before its status changes. The unlock animation
	 * is built only if this puzzle is shown in the main state, or if the helper is hidden; a
	 * hidden helper keeps the bitmap for the next show. The next puzzle becomes STARTED, and the
	 * loaded views of the neighbours on either side are refreshed.
	 */
	public void unlockPuzzle(ProgressPuzzleStatus puzzleStatus) {
		Logger.verbose("Unlocking puzzle: "
				+ puzzleStatus.getPathToPuzzlePicture());
		buyInterface.unlockItems(false);
		boolean puzzleStatusCurrentlyShown = puzzleView != null
				&& puzzleView.getCurrentlyShownPuzzleView()
						.getPuzzleStatus() == puzzleStatus;
		if (uiStateManager.getCurrentState() instanceof ProgressPuzzleState) {
			if (puzzleView != null && puzzleStatusCurrentlyShown) {
				animatePuzzlePiecesUnlock(puzzleStatus);
			}
		} else if (!isShown()) {
			animatePuzzlePiecesUnlock(puzzleStatus);
		}
		puzzleStatus.setUnlockStatus(UnlockStatus.UNLOCKED);
		int nextPuzzle = puzzlesStatus.indexOf(puzzleStatus) + 1;
		ProgressPuzzleStatus nextPuzzleStatus = null;
		if (nextPuzzle < puzzlesStatus.size()) {
			nextPuzzleStatus = puzzlesStatus.get(nextPuzzle);
			nextPuzzleStatus.setUnlockStatus(UnlockStatus.STARTED);
		}
		if (uiStateManager.getCurrentState() instanceof ProgressPuzzleState
				&& puzzleView != null) {
			if (puzzleStatusCurrentlyShown) {
				puzzleView.updatePuzzleStatus(puzzleStatus);
				puzzleView.runUnlockPuzzlePieceAnimation(puzzleView
						.getCurrentlyShownPuzzleView());
			}
			int previousPuzzle = puzzlesStatus.indexOf(puzzleStatus) - 1;
			if (previousPuzzle >= 0) {
				ProgressPuzzleStatus previousPuzzleStatus = puzzlesStatus
						.get(previousPuzzle);
				if (puzzleView
						.getCurrentlyLoadedPuzzleView(previousPuzzleStatus) != null) {
					puzzleView
							.getCurrentlyLoadedPuzzleView(previousPuzzleStatus)
							.updateView();
				}
			}
			if (nextPuzzleStatus != null
					&& puzzleView
							.getCurrentlyLoadedPuzzleView(nextPuzzleStatus) != null) {
				puzzleView.getCurrentlyLoadedPuzzleView(nextPuzzleStatus)
						.updateView();
			}
		}
		saveCurrentPuzzlesStatus();
	}

	/**
	 * Marks every entry UNLOCKED, then refreshes only the item views the view currently holds,
	 * plus the buttons for the shown puzzle.
	 */
	public void unlockAllPuzzles() {
		buyInterface.unlockItems(true);
		for (ProgressPuzzleStatus puzzleStatus : puzzlesStatus) {
			puzzleStatus.setUnlockStatus(UnlockStatus.UNLOCKED);
		}
		if (puzzleView != null) {
			for (ProgressPuzzleItemView puzzleItemView : puzzleView
					.getCurrentlyShownPuzzleMap().values()) {
				puzzleItemView.updateView();
			}
			puzzleView.updatePuzzleButtons(puzzleView
					.getCurrentlyShownProgressPuzzleStatus());
		}
		numOfPuzzleUnlocks++;
		saveCurrentPuzzlesStatus();
	}

	/**
	 * Clears all piece flags and sets LOCKED; the change stays in memory until the next
	 * saveCurrentPuzzlesStatus call.
	 */
	public void lockPuzzle(ProgressPuzzleStatus puzzleStatus) {
		for (int i = 0; i < puzzleStatus.getUnlockedPieces().length; i++) {
			for (int j = 0; j < puzzleStatus.getUnlockedPieces()[i].length; j++) {
				puzzleStatus.getUnlockedPieces()[i][j] = false;
			}
		}
		puzzleStatus.setUnlockStatus(UnlockStatus.LOCKED);
	}

	public void lockAllPuzzles() {
		Log.d("lockAllPuzzles", "called");
		for (ProgressPuzzleStatus puzzleStatus : puzzlesStatus) {
			lockPuzzle(puzzleStatus);
		}
	}

	/**
	 * Picks the puzzle the same way as unlockNextPuzzlePiece, but unlocks it entirely through
	 * unlockPuzzle instead of adding pieces.
	 */
	public void unlockNextPuzzle() {
		Log.d("unlockNextPuzzle", "called");
		ProgressPuzzleStatus puzzleStatus = null;
		for (int i = 0; i < puzzlesStatus.size(); i++) {
			if (puzzlesStatus.get(i).getUnlockStatus() == UnlockStatus.STARTED) {
				puzzleStatus = puzzlesStatus.get(i);
				lastStartedPuzzleIndex = i;
				break;
			}
		}
		if (puzzleStatus == null) {
			for (int i = 0; i < puzzlesStatus.size(); i++) {
				if (puzzlesStatus.get(i).getUnlockStatus() == UnlockStatus.LOCKED) {
					puzzleStatus = puzzlesStatus.get(i);
					puzzleStatus.setUnlockStatus(UnlockStatus.STARTED);
					lastStartedPuzzleIndex = i;
					break;
				}
			}
		}
		if (puzzleStatus != null) {
			unlockPuzzle(puzzleStatus);
		}
	}

	/**
	 * Draws the puzzle picture with its current piece flags into an offscreen piece view, turns
	 * that into a bitmap for setupAnimation, then destroys the offscreen view. A status with no
	 * picture path fires the no-connection dialog action instead. An unreadable picture throws a
	 * RuntimeException.
	 */
	public void animatePuzzlePiecesUnlock(ProgressPuzzleStatus puzzleStatus) {
		if (puzzleStatus.getPathToPuzzlePicture() != null) {
			ProgressPuzzlePieceView o7PuzzleView = new ProgressPuzzlePieceView(
					mainProxy);
			o7PuzzleView.setPuzzlePieces(puzzlePieces);
			InputStream puzzlePictureStream = null;
			try {
				puzzlePictureStream = mainProxy.getAssets().open(
						puzzleStatus.getPathToPuzzlePicture());
				o7PuzzleView.setPuzzlePicture(BitmapFactory.decodeStream(
						puzzlePictureStream, null,
						UnscaledBitmapLoader.getStandardOptions()));
			} catch (IOException e) {
				Logger.error(e.getMessage());
				e.printStackTrace();
				throw new RuntimeException(e);
			} finally {
				if (puzzlePictureStream != null) {
					try {
						puzzlePictureStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			o7PuzzleView.setActivePieces(puzzleStatus.getUnlockedPieces());
			o7PuzzleView.setPuzzleOverlayRID(puzzleOverlayRID);
			o7PuzzleView.setPuzzleFrameRID(puzzleFrameRID);
			o7PuzzleView.init();
			Logger.verbose("lastStartedPuzzleIndex = "
					+ lastStartedPuzzleIndex
					+ ", puzzlesStatus.indexOf(puzzleStatus) = "
					+ puzzlesStatus.indexOf(puzzleStatus));
			setupAnimation(o7PuzzleView.createPuzzleBitmap(),
					puzzlesStatus.indexOf(puzzleStatus));
			o7PuzzleView.destroyView();
		} else {
			uiStateManager
					.fireAction(ProgressPuzzleAction.SHOW_DIALOG_NO_NET_CONNECTION);
		}
	}

	/**
	 * If no view exists, the bitmap is kept for showInternal. The index is stored in both cases,
	 * so the next show jumps to this puzzle.
	 */
	public void setupAnimation(Bitmap puzzleBitmap, int puzzleIndex) {
		if (puzzleView != null) {
			puzzleView.setupAnimation(puzzleBitmap, puzzleIndex);
			animatePuzzleBackground = null;
		} else {
			animatePuzzleBackground = puzzleBitmap;
		}
		animatePuzzleIndex = puzzleIndex;
	}

	public int getLastUnlockedPuzzlePiecesNumber() {
		return lastUnlockedPuzzlePiecesNumber;
	}

	/**
	 * Only the last entry is checked; an empty list counts as all unlocked.
	 */
	public boolean areAllPuzzlesUnlocked() {
		return !puzzlesStatus.isEmpty() ? puzzlesStatus.getLast()
				.getUnlockStatus() == UnlockStatus.UNLOCKED : true;
	}

	public boolean areAllPuzzlesLocked() {
		// Only the first entry is checked; getFirst throws NoSuchElementException on an empty
		// list.
		return puzzlesStatus.getFirst().getUnlockStatus() == UnlockStatus.LOCKED;
	}

	/**
	 * Requires an existing view, since the index comes from the puzzle currently shown.
	 */
	public String getPathToCurrentPuzzleAsset() {
		return getPuzzlesStatus()
				.get(getPuzzleView().getCurrentlyShownPuzzleIndex())
				.getPathToPuzzlePicture();
	}

	/**
	 * Returns the first entry that is not UNLOCKED, STARTED or LOCKED alike, or null once all are
	 * unlocked.
	 */
	public ProgressPuzzleStatus getFirstStartedPuzzle() {
		Iterator<ProgressPuzzleStatus> i = puzzlesStatus.iterator();
		ProgressPuzzleStatus puzzleStatus;
		while (i.hasNext()) {
			switch ((puzzleStatus = i.next()).getUnlockStatus()) {
			case STARTED:
			case LOCKED:
				return puzzleStatus;
			default:
				break;
			}
		}
		return null;
	}

	public LinkedList<ProgressPuzzleStatus> permutateUnlockedPuzzles() {
		return permutateUnlockedPuzzles(null);
	}

	/**
	 * Collects the UNLOCKED puzzles except firstPuzzleStatus, fills the result with size() draws
	 * from the PermutationSet, then puts firstPuzzleStatus in front whatever its status.
	 */
	public LinkedList<ProgressPuzzleStatus> permutateUnlockedPuzzles(
			ProgressPuzzleStatus firstPuzzleStatus) {
		PermutationSet<ProgressPuzzleStatus> permutationSet = new PermutationSet<ProgressPuzzleStatus>();
		LinkedList<ProgressPuzzleStatus> permutationList = new LinkedList<ProgressPuzzleStatus>();
		for (ProgressPuzzleStatus progressPuzzleStatus : puzzlesStatus) {
			if (progressPuzzleStatus.getUnlockStatus() == UnlockStatus.UNLOCKED) {
				if (progressPuzzleStatus != firstPuzzleStatus) {
					permutationSet.add(progressPuzzleStatus);
				}
			}
		}
		for (int i = 0; i < permutationSet.size(); i++) {
			permutationList.add(permutationSet.get());
		}
		if (firstPuzzleStatus != null) {
			permutationList.addFirst(firstPuzzleStatus);
		}
		return permutationList;
	}

	/**
	 * An unreadable asset folder counts as zero sets.
	 */
	private int numOfPuzzleSetsInAssets() {
		int length;
		try {
			length = mainProxy.getAssets().list(pathToPuzzleAssets).length;
		} catch (IOException e1) {
			e1.printStackTrace();
			length = 0;
		}
		return length;
	}

	private int numOfAllPuzzlesInAssets() {
		return numOfPuzzleSetsInAssets() * PUZZLES_PER_LEVEL;
	}

	/**
	 * A thrown IOException while opening the stored first path means the stored paths no longer
	 * match the assets.
	 */
	private boolean checkIfPathToPuzzlesStillCorrect() {
		String pathToFirstPuzzle = puzzlesStatus.getFirst()
				.getPathToPuzzlePicture();
		boolean exists;
		try {
			getMainProxy().getAssets().open(pathToFirstPuzzle).close();
			exists = true;
		} catch (IOException e) {
			e.printStackTrace();
			exists = false;
		}
		return exists;
	}

	/**
	 * Uses a strict "<", unlike showInternal's "<=", so a total of exactly 8 is left alone. Below
	 * 8, the first puzzle is overwritten with the starter pattern and STARTED.
	 */
	private void checkAndUnlockFirstFewPuzzlePieces() {
		if (numOfAllUnlockedPuzzlePieces() < unlockFirstPuzzlePiecesNum) {
			ProgressPuzzleStatus puzzleStatus = unlockFirstFewPuzzlePieces();
			puzzlesStatus.get(0).setUnlockedPieces(
					puzzleStatus.getUnlockedPieces());
			puzzlesStatus.get(0).setUnlockStatus(puzzleStatus.getUnlockStatus());
		}
	}

	public ProgressPuzzleView getPuzzleView() {
		return puzzleView;
	}

	public ImageSharingListViewHelper getSharingListViewHelper() {
		return sharingListViewHelper;
	}

	public LinkedList<ProgressPuzzleStatus> getPuzzlesStatus() {
		return puzzlesStatus;
	}

	public MainProxy getMainProxy() {
		return mainProxy;
	}

	public UiStateManager getUiStateManager() {
		return uiStateManager;
	}

	public int getNumOfPuzzleUnlocks() {
		return numOfPuzzleUnlocks;
	}

	public FacebookSharingFeedback getFacebookSharingFeedback() {
		return facebookSharingFeedback;
	}

	public void setFacebookSharingFeedback(
			FacebookSharingFeedback facebookSharingFeedback) {
		this.facebookSharingFeedback = facebookSharingFeedback;
	}

	public void setUiStateManager(UiStateManager stateManager) {
		uiStateManager = stateManager;
	}

	public ProgressPuzzleState getMainState() {
		return mainState;
	}

	public ViewGroup getSoftViewPlaceholder() {
		return softViewPlaceholder;
	}

	public void setSoftViewPlaceholder(ViewGroup softViewPlaceholder) {
		this.softViewPlaceholder = softViewPlaceholder;
	}

	public DragPuzzleViewHelper getDragPuzzleViewHelper() {
		return dragPuzzleViewHelper;
	}

	public int getUnlockFirstPuzzlePiecesNum() {
		return unlockFirstPuzzlePiecesNum;
	}

	public void setUnlockFirstPuzzlePiecesNum(int unlockFirstPuzzlePiecesNum) {
		this.unlockFirstPuzzlePiecesNum = unlockFirstPuzzlePiecesNum;
	}

	public BuyInterface getBuyInterface() {
		return buyInterface;
	}

	public void setPuzzleUnlockedAnimationEndEventId(
			Integer puzzleUnlockedAnimationEndEventId) {
		this.puzzleUnlockedAnimationEndEventId = puzzleUnlockedAnimationEndEventId;
	}

	public Integer getPuzzleUnlockedAnimationEndEventId() {
		return puzzleUnlockedAnimationEndEventId;
	}

	public int getPuzzleOverlayRID() {
		return puzzleOverlayRID;
	}

	public void setPuzzleOverlayRID(int puzzleOverlayRID) {
		this.puzzleOverlayRID = puzzleOverlayRID;
	}

	public int getPuzzleFrameRID() {
		return puzzleFrameRID;
	}

	public void setPuzzleFrameRID(int puzzleFrameRID) {
		this.puzzleFrameRID = puzzleFrameRID;
	}

	public void setShowInterstitialOnClose(boolean showInterstitialOnClose) {
		this.showInterstitialOnClose = showInterstitialOnClose;
	}

	public boolean getShowInterstitialOnClose() {
		return showInterstitialOnClose;
	}

	public int getPuzzleMaskWidth() {
		return puzzleMaskWidth;
	}

	public int getPuzzleMaskHeight() {
		return puzzleMaskHeight;
	}

	public String getAnalyticsWhereParam() {
		return analyticsWhereParam;
	}

	public void setAnalyticsWhereParam(String analyticsWhereParam) {
		this.analyticsWhereParam = analyticsWhereParam;
	}

	public String getPathToPuzzleAssets() {
		return pathToPuzzleAssets;
	}

	public void setPathToPuzzleAssets(String pathToPuzzleAssets) {
		this.pathToPuzzleAssets = pathToPuzzleAssets;
	}

	/**
	 * Purchase and currency hooks supplied by the owner. This helper itself calls only
	 * hasBoughtUnlock (while loading assets) and unlockItems (after unlocks, with true for
	 * unlock-all paths and false for single puzzles).
	 */
	public interface BuyInterface {
		public boolean hasBoughtUnlock();

		public void openPurchaseScreen(ProgressPuzzleStatus puzzleStatus);

		public boolean unlock(int amount);

		public boolean unlockAll(boolean animate);

		public int getUnlockedPiecePrice();

		public int getBalance();

		public boolean isUnlimited();

		public void unlockItems(boolean animate);
	}

}
