/*
 * Drives a paged viewer of progress puzzles. A ViewPager adapter inflates one item view per entry
 * of the shared status list, and the view tracks the live item views in a status-keyed map so that
 * buttons, share visibility and unlock animations act on the page on screen. Button presses and
 * page flips become actions fired on the UI state manager, which calls back into public methods
 * such as updatePuzzleStatus, playPuzzleTutorial or showNeedNetConnectionForPuzzleDownload. Views
 * are looked up in onFinishInflate and init must then run once. onActivate and onDeactivate switch
 * every control together, and destroyView tears the view down in an order that keeps deactivation
 * working.
 */
package com.ixtenix.talkingfriends.view.puzzle.progress.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtenix.funnetworks.Analytics;
import com.ixtenix.funnetworks.ui.event.ActivateListener;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.ActionUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.ui.state.UiStateManager;
import com.ixtenix.talkingfriends.view.puzzle.R;
import com.ixtenix.talkingfriends.view.puzzle.popup.view.PopupGeneralView;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleAction;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzlePiece;
import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzleStatus;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;

public class ProgressPuzzleView extends RelativeLayout implements ActivateListener {

	private static final String URI_PATH_TO_ASSETS = "android.resource://";
	private static final String URI_PATH_RAW = "/raw/";

	/**
	 * Together with needNetConnectionDialogShown this lets the no-internet dialog appear at most
	 * once per view while enabled; see shouldShowNeedNetDialog.
	 */
	private boolean showNeedNetConnectionDialog = true;

	private boolean needNetConnectionDialogShown = false;

	private UiStateManager uiStateManager;

	private ProgressPuzzlePiece[][] puzzlePieces;

	/**
	 * Holds only the item views the pager has instantiated and not yet destroyed, keyed by their
	 * status, so lookups for pages outside the pager's loaded range return null.
	 */
	private HashMap<ProgressPuzzleStatus, ProgressPuzzleItemView> currentlyShownPuzzleMap;

	private View buttonClose;
	private View buttonShare;
	private View buttonPrevious;
	private View buttonNext;

	private ViewPager viewPager;

	private PagerAdapter pagerAdapter;

	private View mainLayout;

	private TextView textCurrentPuzzleIndex;
	private TextView textAllPuzzlesNumber;

	private PopupGeneralView popupGeneralView;

	private VideoView videoView;
	private View videoViewLayout;

	private MediaPlayer mediaPlayer;

	/**
	 * Shared, page-ordered list: adapter position n shows the status at index n, and its size is
	 * the page count.
	 */
	private LinkedList<ProgressPuzzleStatus> puzzlesStatus;

	private Bitmap animatePuzzleBackground;
	/**
	 * The value -1 together with a null background means no unlock animation is pending;
	 * setupAnimation arms both and the first matching instantiateItem clears them.
	 */
	private int animatePuzzleIndex = -1;

	private boolean showJigtyButton;
	private View jigtyButton;
	private View jigtyButtonIcon;

	
	//game specific variables
	private Bitmap puzzleOverlay;
	private String videoTutorialFilename = "puzzle_progress_tutorial_video";
	/**
	 * Passed to each item view in instantiateItem, so changing this or the frame id affects only
	 * pages created afterwards.
	 */
	private int puzzleOverlayRID = R.drawable.puzzle_grid;
	private int puzzleFrameRID = R.drawable.puzzle_grid_frame;

	
	public ProgressPuzzleView(Context context) {
		super(context);
	}

	public ProgressPuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressPuzzleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = findViewById(R.id.puzzleMainLayout);
		buttonClose = findViewById(R.id.puzzleButtonClose);
		buttonShare = findViewById(R.id.puzzleButtonShare);
		buttonPrevious = findViewById(R.id.puzzleButtonPrevious);
		buttonNext = findViewById(R.id.puzzleButtonNext);
		viewPager = (ViewPager) findViewById(R.id.puzzleViewPager);
		videoViewLayout = findViewById(R.id.puzzleVideoTutorialLayout);
		videoView = (VideoView) findViewById(R.id.puzzleVideoTutorial);
		textCurrentPuzzleIndex = (TextView) findViewById(R.id.puzzleTextCurrentPuzzleIndex);
		textAllPuzzlesNumber = (TextView) findViewById(R.id.puzzleTextAllPuzzles);
		jigtyButton = findViewById(R.id.jigtyButton);
		jigtyButtonIcon = findViewById(R.id.jigtyButtonIcon);
		// In the layout editor the pager is replaced by a debug stub.
		if (isInEditMode()) {
			viewPager.setVisibility(View.GONE);
			((ViewStub) findViewById(R.id.progressPuzzleDebugStub)).inflate();
		}		
	}

	/**
	 * Must run once after inflation and before any other public method, because it creates the
	 * item map and adapter that almost every other method reads.
	 */
	public void init(final UiStateManager uiStateManager,
			final ProgressPuzzlePiece[][] puzzlePieces,
			final LinkedList<ProgressPuzzleStatus> puzzlesStatus,
			final ProgressPuzzleViewHelper.BuyInterface buyInterface) {

		this.uiStateManager = uiStateManager;
		this.puzzlePieces = puzzlePieces;

		this.puzzlesStatus = puzzlesStatus;
		this.currentlyShownPuzzleMap = new HashMap<ProgressPuzzleStatus, ProgressPuzzleItemView>();

		popupGeneralView = (PopupGeneralView) findViewById(R.id.puzzlePopupGeneralInclude);
		popupGeneralView.setStateManager(uiStateManager);
		popupGeneralView.setUiActionClose(ProgressPuzzleAction.BACK);
		popupGeneralView.setDimBackground();
		popupGeneralView.setUseCustomFont(false);
		popupGeneralView.setShowYesNoButtons(true);
		popupGeneralView.setPopupText(getResources().getString(
				R.string.unlock_this));

		// Computed before onActivate runs at the end of init, because showButtons reads
		// showJigtyButton to pick the button's visibility.
		showJigtyButton = handleJigtyButton();

		popupGeneralView.setOnButtonNoPressed(new PopupGeneralView.OnButtonNoPressed() {
			@Override
			public void onButtonNoPressed() {
				popupGeneralView.hideView();
			}
		});

		jigtyButton.setOnTouchListener(new ButtonOnActionTouchListener(true) {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					Analytics.logEvent("ExtGameClick", "click", "com.ixtenix.jigtyfree");
					// An installed app is launched directly. Otherwise the stored URL is opened
					// only when online, and when offline the main activity is asked to open one of
					// its dialogs.
					if (TalkingFriendsApplication.isAppInstalled(TalkingFriendsApplication.getMainActivity(), "com.ixtenix.jigtyfree"))
					{
						Intent i = getContext().getPackageManager().getLaunchIntentForPackage("com.ixtenix.jigtyfree");
						
						getContext().startActivity(i);
					}
					else 
					{
						if (!Util.isOnline(getContext())) {
							TalkingFriendsApplication.getMainActivity()
									.checkAndOpenDialog(-9);
						} else
							openJigtyUrl();
					}
	
				}
			}
		});

		buttonClose.setOnTouchListener(new ButtonOnActionTouchListener() {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					uiStateManager.fireAction(ProgressPuzzleAction.CLOSE);
				}
			}
		});

		buttonShare.setOnTouchListener(new ButtonOnActionTouchListener() {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					uiStateManager.fireAction(ProgressPuzzleAction.SHARE);
				}
			}
		});

		buttonPrevious.setOnTouchListener(new ButtonOnActionTouchListener() {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					uiStateManager.fireAction(ProgressPuzzleAction.PREVIOUS);
				}
			}
		});

		buttonNext.setOnTouchListener(new ButtonOnActionTouchListener() {
			@Override
			public void onRelease(View v, MotionEvent m) {
				super.onRelease(v, m);
				if (v.isEnabled()) {
					uiStateManager.fireAction(ProgressPuzzleAction.NEXT);
				}
			}
		});

		// Each page's object is the item view itself, which is why isViewFromObject compares the
		// view with the object by equality.
		pagerAdapter = new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				ProgressPuzzleStatus puzzleStatus = puzzlesStatus
						.get(position);

				View item = View.inflate(getContext(),
						R.layout.progress_puzzle_item, null);
				ProgressPuzzleItemView puzzleView = (ProgressPuzzleItemView) item;

				puzzleView.init(puzzleStatus, puzzlePieces, puzzleOverlayRID, puzzleFrameRID, uiStateManager, buyInterface);
				// Plays a pending unlock animation only on the page whose position was armed by
				// setupAnimation; runUnlockPuzzlePieceAnimation then clears the pending state, so
				// the animation runs at most once.
				if (animatePuzzleBackground != null
						&& animatePuzzleIndex == position) {
					runUnlockPuzzlePieceAnimation(puzzleView);
				}
				currentlyShownPuzzleMap.put(puzzleStatus, puzzleView);
				// Inserted at index 0, so the pager's child order does not follow page positions
				// and the current page must be found through the map.
				container.addView(puzzleView, 0);
				return puzzleView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				ProgressPuzzleItemView puzzleView = (ProgressPuzzleItemView) object;
				container.removeView(puzzleView);
				puzzleView.destroyView();
				// destroyView nulls the map before detaching the adapter, and ViewPager destroys
				// the old adapter's items when its adapter is replaced, so this check keeps those
				// late calls from failing.
				if (currentlyShownPuzzleMap != null) {
					currentlyShownPuzzleMap.remove(puzzlesStatus.get(position));
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view.equals(object);
			}

			@Override
			public int getCount() {
				return puzzlesStatus.size();
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The state manager is told of the flip first, then the buttons and the page
				// counter are refreshed for the newly selected page.
				uiStateManager.fireAction(uiStateManager.getCurrentState(), ProgressPuzzleAction.PAGE_FLIPPED,
						position);
				updateCurrentPuzzleStatus();
				updatePuzzleIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		videoViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// no-op, avoid any clicking through the video layout (close
				// buttons, puzzle navigation)
			}
		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Logger.verbose("playing video; width = " + mp.getVideoWidth() + 
						", height = " + mp.getVideoHeight());
				// The overlay is revealed only once the video is prepared, though
				// playPuzzleTutorial already makes it visible.
				videoViewLayout.setVisibility(View.VISIBLE);
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Logger.verbose("video done");
				videoViewLayout.setVisibility(View.GONE);
				// Restores the shared surface hidden by playPuzzleTutorial and reports the end of
				// the tutorial, the same steps stopPuzzleTutorialVideo takes when playback is cut
				// short.
				TalkingFriendsApplication.getSurface().setVisibility(View.VISIBLE);
				uiStateManager.fireAction(ProgressPuzzleAction.PUZZLE_TUTORIAL_VIDEO_END);
			}
		});

		// Pages count from 1 on screen: with the pager at item 0 and five statuses this reads 1
		// and /5.
		textCurrentPuzzleIndex.setText("" + (viewPager.getCurrentItem() + 1));
		textAllPuzzlesNumber.setText("/" + puzzlesStatus.size());

		// Enables the buttons and applies the share rules for the first page, now that the adapter
		// and map exist.
		onActivate();

		updateCurrentPuzzleStatus();

	}

	/**
	 * Detaches listeners and drops references so the view can be collected. onDeactivate comes
	 * first because it still needs the buttons and the item map, which are nulled further down.
	 */
	public void destroyView() {

		onDeactivate();

		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// A resource id of 0 removes the background drawable.
		setBackgroundResource(0);

		popupGeneralView.setOnButtonNoPressed(null);
		popupGeneralView.setOnButtonYesPressed(null);
		popupGeneralView.setStateManager(null);
		popupGeneralView = null;

		currentlyShownPuzzleMap.clear();
		currentlyShownPuzzleMap = null;

		// The map is already null here, so the adapter's destroyItem calls skip the map removal.
		viewPager.removeAllViews();
		viewPager.setOnPageChangeListener(null);
		pagerAdapter = null;
		viewPager.setAdapter(null);
		viewPager = null;

		videoView.setOnPreparedListener(null);
		videoView.setOnCompletionListener(null);
		videoView = null;
		videoViewLayout = null;

		puzzleOverlay = null;

		buttonClose.setOnTouchListener(null);
		buttonClose = null;

		buttonShare.setOnTouchListener(null);
		buttonShare = null;

		buttonPrevious.setOnTouchListener(null);
		buttonPrevious = null;

		buttonNext.setOnTouchListener(null);
		buttonNext = null;

		if (TalkingFriendsApplication.isInDebugMode()) {
			textAllPuzzlesNumber.setOnClickListener(null);
		}
		textAllPuzzlesNumber = null;

		textCurrentPuzzleIndex = null;

		puzzlePieces = null;

		removeAllViews();
	}

	@Override
	public void onActivate() {

		buttonClose.setEnabled(true);
		buttonNext.setEnabled(true);
		buttonPrevious.setEnabled(true);
		buttonShare.setEnabled(true);

		showButtons();
		updatePuzzleButtons(getCurrentlyShownProgressPuzzleStatus());

		// set active all visible puzzle item views
		for (ProgressPuzzleItemView puzzleItemView : currentlyShownPuzzleMap
				.values()) {
			puzzleItemView.onActivate();
		}
	}

	@Override
	public void onDeactivate() {

		buttonClose.setEnabled(false);
		buttonNext.setEnabled(false);
		buttonPrevious.setEnabled(false);
		buttonShare.setEnabled(false);

		hideButtons();
		hideButtonShare();

		// set inactive all visible puzzle item views
		for (ProgressPuzzleItemView puzzleItemView : currentlyShownPuzzleMap
				.values()) {
			puzzleItemView.onDeactivate();
		}
	}

	/**
	 * Converts the zero-based pager position to the one-based label; position 2 of 7 reads 3 and
	 * /7.
	 */
	private void updatePuzzleIndex(int puzzleIndex) {
		textCurrentPuzzleIndex.setText("" + (puzzleIndex + 1));
		textAllPuzzlesNumber.setText("/" + puzzlesStatus.size());
	}

	public void showNeedNetConnectionForPuzzleDownload() {

		// Shows a non-cancelable dialog with a single OK button and records that it was shown, so
		// later calls do nothing.
		if (shouldShowNeedNetDialog()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(getResources().getString(
					R.string.no_internet_connection));
			builder.setNeutralButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			builder.show();
			needNetConnectionDialogShown = true;
		}
	}

	public void playPuzzleTutorial() {
		// Hides the application's shared surface while the tutorial plays; the completion listener
		// and stopPuzzleTutorialVideo make it visible again.
		TalkingFriendsApplication.getSurface().setVisibility(View.GONE);
		
		Logger.debug(URI_PATH_TO_ASSETS
				+ TalkingFriendsApplication.getMainActivity().getPackageName()
				+ URI_PATH_RAW + videoTutorialFilename);
		videoView.setVideoURI(Uri.parse(URI_PATH_TO_ASSETS
				+ TalkingFriendsApplication.getMainActivity().getPackageName()
				+ URI_PATH_RAW + videoTutorialFilename));
		videoViewLayout.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.start();
	}

	/**
	 * Stops the tutorial early and performs the same restore steps as natural completion,
	 * including firing the tutorial-end action.
	 */
	public void stopPuzzleTutorialVideo() {
		Logger.debug("");
		videoView.stopPlayback();
		videoView.setVisibility(View.GONE);
		videoViewLayout.setVisibility(View.GONE);
		TalkingFriendsApplication.getSurface().setVisibility(View.VISIBLE);
		
		uiStateManager.fireAction(ProgressPuzzleAction.PUZZLE_TUTORIAL_VIDEO_END);
	}

	/**
	 * Reads the status at the pager's current position, so it expects init to have set up a
	 * non-empty status list.
	 */
	public void updateCurrentPuzzleStatus() {
		updatePuzzleStatus(puzzlesStatus.get(viewPager.getCurrentItem()));
	}

	/**
	 * Acts only when the given status is the very object on the current page, compared by
	 * identity; updates for other pages are ignored until the user flips to them.
	 */
	public void updatePuzzleStatus(ProgressPuzzleStatus puzzleStatus) {
		if (puzzleStatus != null
				&& getCurrentlyShownProgressPuzzleStatus() == puzzleStatus) {
			updatePuzzleButtons(puzzleStatus);
			if (getCurrentlyShownPuzzleView() != null) {
				getCurrentlyShownPuzzleView().updateView();
			}
		}
	}

	/**
	 * Share starts hidden and is shown only for an unlocked puzzle with a downloaded picture
	 * outside child mode. An unlocked puzzle with no picture path instead fires the no-connection
	 * dialog action.
	 */
	public void updatePuzzleButtons(ProgressPuzzleStatus puzzleStatus) {
		hideButtonShare();
		if (puzzleStatus
				.getUnlockStatus() == ProgressPuzzleStatus.UnlockStatus.UNLOCKED) {
			if (puzzleStatus.getPathToPuzzlePicture() == null) {
				uiStateManager
						.fireAction(ProgressPuzzleAction.SHOW_DIALOG_NO_NET_CONNECTION);
			} else {
				if (!TalkingFriendsApplication.isChildMode()) {
					showButtonShare();
				}
			}
		}
	}

	public Bitmap createCurrentPuzzleBitmap() {
		// pager children are not ordered by page position, so look the view up by its status
		View currentView = getCurrentlyShownPuzzleView();
		ProgressPuzzlePieceView o7Puzzle = (ProgressPuzzlePieceView) currentView
				.findViewById(R.id.puzzleImage);
		return o7Puzzle.createPuzzleBitmap();
	}

	/**
	 * Deactivates the whole view so the controls are off during the animation, then consumes the
	 * pending background and index.
	 */
	public void runUnlockPuzzlePieceAnimation(ProgressPuzzleItemView itemView) {
		onDeactivate();
		itemView.runUnlockPuzzlePieceAnimation(animatePuzzleBackground);
		animatePuzzleIndex = -1;
		animatePuzzleBackground = null;
	}

	public boolean shouldShowNeedNetDialog() {
		return showNeedNetConnectionDialog && !needNetConnectionDialogShown;
	}

	private void showButtonShare() {
		buttonShare.setVisibility(View.VISIBLE);
		buttonShare.setEnabled(true);
	}

	private void hideButtonShare() {
		buttonShare.setVisibility(View.INVISIBLE);
		buttonShare.setEnabled(false);
	}

	private void showButtons() {
		buttonClose.setVisibility(View.VISIBLE);
		buttonClose.setEnabled(true);
		
		// The jigty button stays GONE, taking no space, when handleJigtyButton decided it should
		// not be shown.
		jigtyButton.setVisibility(showJigtyButton ? View.VISIBLE : View.GONE);
		jigtyButton.setEnabled(true);
		
		buttonPrevious.setVisibility(View.VISIBLE);
		buttonPrevious.setEnabled(true);
		buttonNext.setVisibility(View.VISIBLE);
		buttonNext.setEnabled(true);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the hidden buttons keep their space in the layout.
	 */
	public void hideButtons() {
		buttonClose.setVisibility(View.INVISIBLE);
		buttonClose.setEnabled(false);
		jigtyButton.setVisibility(View.INVISIBLE);
		jigtyButton.setEnabled(false);
		buttonPrevious.setVisibility(View.INVISIBLE);
		buttonPrevious.setEnabled(false);
		buttonNext.setVisibility(View.INVISIBLE);
		buttonNext.setEnabled(false);
	}

	/**
	 * Arms an unlock animation for a page position; it starts the next time the adapter
	 * instantiates that page.
	 */
	public void setupAnimation(Bitmap animatePuzzleBackground,
			int animatePuzzleIndex) {
		this.animatePuzzleBackground = animatePuzzleBackground;
		this.animatePuzzleIndex = animatePuzzleIndex;
	}

	/**
	 * Hides the pager, buttons and background so that only the video overlay remains.
	 */
	public void hideMainLayoutForVideoTutorial() {
		mainLayout.setVisibility(View.GONE);
		setBackgroundResource(0);
	}
	
	/**
	 * Does nothing when no URL is stored or the stored value cannot be parsed.
	 */
	public void openJigtyUrl() 
	{
		String url = getJigtyClickUrl();
		
		if (url != null) {
			ActionUtils.openByUri(TalkingFriendsApplication.getMainActivity(),
					Uri.parse(url));
		}
	}
	
	/**
	 * The preference holds a JSON array string and only its first element is used: ["a","b"]
	 * yields "a". A missing key returns null, and a malformed value or empty array throws inside
	 * the try and also returns null.
	 */
	public String getJigtyClickUrl() {
		String url = null;
		SharedPreferences preferences = TalkingFriendsApplication.getMainActivity().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		String jigtyUrl = preferences.getString("jigtyUrl", null);
		try {
			if (jigtyUrl != null) {
				JSONArray urlJsonArray = new JSONArray(jigtyUrl);
				url = urlJsonArray.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * The button is shown and its icon animated only outside child mode and when the app is
	 * installed or a click URL is stored. It returns false when the button view was not found.
	 */
	public boolean handleJigtyButton() {
		boolean jigtyButtonShouldShow = false;
		boolean isChildMode = TalkingFriendsApplication.isChildMode();
		boolean isJigtyInstalled = TalkingFriendsApplication.isAppInstalled(TalkingFriendsApplication.getMainActivity(), "com.ixtenix.jigtyfree");		
		
		if (jigtyButton != null) {
			if (isChildMode) {
				jigtyButton.setVisibility(View.GONE);
			} else if (!isJigtyInstalled && getJigtyClickUrl() == null) {
				jigtyButton.setVisibility(View.GONE);
			} else {
				Animation jigtyButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.jigty_button_scale);
				jigtyButton.setVisibility(View.VISIBLE);
				jigtyButtonIcon.startAnimation(jigtyButtonAnimation);

				jigtyButtonShouldShow = true;
			}
		}

		return jigtyButtonShouldShow;
	}
	
	/**
	 * Returns null when the pager has not instantiated, or has already destroyed, the page for
	 * this status.
	 */
	public ProgressPuzzleItemView getCurrentlyLoadedPuzzleView(
			ProgressPuzzleStatus progressPuzzleStatus) {
		return currentlyShownPuzzleMap.get(progressPuzzleStatus);
	}

	/**
	 * May return null if the current page's view is not in the map, so callers such as
	 * updatePuzzleStatus check for null.
	 */
	public ProgressPuzzleItemView getCurrentlyShownPuzzleView() {
		return currentlyShownPuzzleMap
				.get(puzzlesStatus.get(viewPager.getCurrentItem()));
	}

	public ProgressPuzzleStatus getCurrentlyShownProgressPuzzleStatus() {
		return puzzlesStatus.get(viewPager.getCurrentItem());
	}

	public boolean isVideoTutorialPlaying() {
		return videoView.isPlaying();
	}
	
	public UiStateManager getStateManager() {
		return uiStateManager;
	}

	public PagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	public boolean isNeedNetConnectionDialogShown() {
		return needNetConnectionDialogShown;
	}

	public boolean isShowNeedNetConnectionDialog() {
		return showNeedNetConnectionDialog;
	}

	public void setShowNeedNetConnectionDialog(
			boolean showNeedNetConnectionDialog) {
		this.showNeedNetConnectionDialog = showNeedNetConnectionDialog;
	}

	public int getCurrentlyShownPuzzleIndex() {
		return viewPager.getCurrentItem();
	}
	
	/**
	 * Jumps without a smooth scroll; when the position changes the page listener still fires the
	 * flip action and refreshes the buttons.
	 */
	public void setCurrentlyShownPuzzleIndex(int currentlyShownPuzzleIndex) {
		viewPager.setCurrentItem(currentlyShownPuzzleIndex, false);
	}
	
	public Bitmap getPuzzleOverlay() {
		return puzzleOverlay;
	}
	
	public void setPuzzleOverlay(Bitmap puzzleOverlay) {
		this.puzzleOverlay = puzzleOverlay;
	}
	
	public HashMap<ProgressPuzzleStatus, ProgressPuzzleItemView> getCurrentlyShownPuzzleMap() {
		return currentlyShownPuzzleMap;
	}
	
	public String getVideoTutorialFilename() {
		return videoTutorialFilename;
	}

	public void setVideoTutorialFilename(String videoTutorialFilename) {
		this.videoTutorialFilename = videoTutorialFilename;
	}
	
	public PopupGeneralView getPopupGeneralView() {
		return popupGeneralView;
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

}
