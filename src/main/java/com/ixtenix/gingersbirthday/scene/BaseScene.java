/*
 * Drives the button layer of the main game scene: it looks up the buttons once, registers touch
 * zones that turn presses into numbered state-manager actions, and recomputes which buttons are
 * visible and which icons are lit. afterPreferencesChange is the central refresh, reached from
 * onEnter, from showAllButtonsAfterCandleGame and through the food-count event, and it only acts
 * while this scene is entered and the candle game scene is not. User progress picks the puzzle and
 * activity icons, and openNextPuzzlePart animates a newly earned piece and schedules follow-up
 * work on the UI handler. A single-thread executor builds vg off the UI thread and later runs
 * impression reports on it, so each report is queued behind the construction. Most button fields
 * are filled only by init(), so the refresh and toggle methods rely on init having run first.
 */
package com.ixtenix.gingersbirthday.scene;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.sound.Sound;
import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.ui.event.DefaultOnActionTouchListener;
import com.ixtenix.funnetworks.ui.videogallery.VideoGallery;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.gamelogic.MainState;
import com.ixtenix.gingersbirthday.gamelogic.SnackState;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.animations.AuxAnimation;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.RecorderButtonAndCounterManager;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.scenes.Scene;
import com.ixtenix.talkingfriends.vg.VG;
import com.ixtenix.util.ChildmodeNotifyMessage;
import com.ixtenix.util.Util;

import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseScene extends Scene implements EventListener {

	/**
	 * Minimum gap in milliseconds after entering the snack state, or after the last whistle in the
	 * main state, before the whistle or snack button will act; presses inside the gap are ignored.
	 */
	private static final int MIN_STATE_TIME = 1000;

	/**
	 * Extra wait in milliseconds added after the puzzle piece animation before the full puzzle
	 * opens, used only when the third piece is earned from the snack game.
	 */
	private static final long OPEN_PUZZLE_FROM_SNACK_GAME_DELAY = 3800L;

	private ImageView gridButton;
	private View infoButton;

	private RelativeLayout videoGalleryButton;
	private ImageView buttonOffers;
	private ImageView buttonStore;

	private ImageView gamewallButton;

	private View foodBuyButtonWrapper;
	private ImageView buyFoodButton;

	private LinearLayout foodBuyButtonAboveCounter;
	private TextView foodBuyButtonAboveCounterText;

	private LinearLayout foodBuyButtonBelowCounter;
	private TextView foodBuyButtonBelowCounterText;

	private ImageView recorderButton;
	private RelativeLayout gridButtonLayout;
	
	private TextView videoSharingGalleryButtonBadge;

	private ImageView candleGameButton, whistleButton, snackButton, eatingWithGingerButton;
	private ImageView getSnacksButton;

	private ImageView puzzle1Button;
	private ImageView puzzle2Button;
	private ImageView puzzle3Button;

	private ImageView puzzleButton;

	private ImageView candleGameCloseButton;
	private TextView candleCounter;
	private RelativeLayout puzzleButtonWrapper;

	private LinearLayout wardrobeAndVideoSharingZone;
	private LinearLayout infoAndGridBtnZone;

	/**
	 * Set at the end of init(); onEnter checks it so button lookup and touch zone registration
	 * happen once, and showButtonGamewall does nothing while it is false.
	 */
	private boolean init;
	private View updateAppView;
	private boolean showNewVideoGalleryButton;
	private Runnable updateAppViewRunnable;
	/**
	 * Remembers an update prompt that was ready while the scene was not entered or the device was
	 * offline, so the next onEnter tries to show it again.
	 */
	private boolean showUpdateAppPopUp = false;

	private TouchZoneManager touchZoneManager;
	private ViewGroup scene;
	private final Main main;

	private SceneManager sceneManager;
	/**
	 * Child mode value seen at the last full refresh; afterPreferencesChange compares it with the
	 * current value so a switch on or off is reported once per change.
	 */
	private boolean childModePrev = false;
	private UserProgress userProgress;
	/**
	 * Assigned on the executor thread, not in the constructor body, so code that uses it must also
	 * run through tpool to be ordered after construction.
	 */
	private VG vg;

	/**
	 * One worker thread, so tasks run one at a time in the order they are submitted.
	 */
	private ExecutorService tpool = Executors.newFixedThreadPool(1);

	/**
	 * Wires the scene to the shared touch zone manager and its view group, creates the recorder
	 * button and counter manager, subscribes to the event bus and looks up the few views needed
	 * before init, such as the candle counter and the puzzle wrapper.
	 */
	public BaseScene(final Main main, SceneManager sceneManager) {
		this.main = main;
		this.sceneManager = sceneManager;
		touchZoneManager = sceneManager.getTouchZoneManager();

		scene = touchZoneManager.getViewGroup();

		childModePrev = TalkingFriendsApplication.isChildMode();
		userProgress = main.getUserProgress();
		
		RecorderButtonAndCounterManager.createInstance(main, main.getEventBus()
				, R.id.recorderButton, R.id.recorderCounterView, R.id.recorderCounterText
				, R.drawable.button_rec1, R.drawable.button_rec0, R.drawable.button_rec2
				, com.ixtenix.gingersbirthdayfree.R.anim.recorder_counter_slide_down);

		// onEvent throws for any id other than 2, so only id 2 is subscribed here; it arrives as a
		// food count change.
		main.getEventBus().addListener(2, this);

		foodBuyButtonWrapper = main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonWrapper);

		candleCounter = (TextView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleCounter);
		puzzleButtonWrapper = (RelativeLayout) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButtonWrapper);

		gridButtonLayout = (RelativeLayout) scene.findViewById(R.id.gridButtonLayout);

		candleGameCloseButton = (ImageView) scene.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleGameCloseButton);

		// The construction runs on tpool; because that pool has a single thread, any impression
		// report queued later by reportVGButtonImpression runs only after vg has been assigned.
		tpool.execute(new Runnable() {
			@Override
			public void run() {
				vg = new VG(main, main.isInDebugMode(), !main.isFullVersion(true));				
			}
		});
	}

	@Override
	public void onEnter() {
		super.onEnter();
		touchZoneManager.setDebugBackgroundToAllTouchZones();
		touchZoneManager.setDebugBackgroundToAllButtons();
		scene.setVisibility(View.VISIBLE);

		// Button lookup and touch zone registration run only on the first entry.
		if (!init) {
			init();
		}

		// afterPreferencesChange updates the gamewall button itself when it runs in full.
		if (!isEntered() || main.getSceneManager().getCandleGameScene().isEntered()) {
			showButtonGamewall(main.getGamewallPublisherViewHelper().canShow());
		}
		afterPreferencesChange();

		// Retries an update prompt that checkAndShowUpdateAppPopUp deferred earlier.
		if(showUpdateAppPopUp){
			checkAndShowUpdateAppPopUp();
		}
	}

	/**
	 * Shows the update prompt at once only when an update URL exists, the scene is entered and the
	 * device is online; otherwise it sets the flag so onEnter retries. With no update URL the flag
	 * is left unchanged.
	 */
	public void checkAndShowUpdateAppPopUp(){
		boolean updateReadyNow = main.getGridManager().getUpdateUrl(false) != null;
		if(updateReadyNow){
			if(isEntered() && Util.isOnline(main)){
				showUpdateApp();
				showUpdateAppPopUp = false;
			} else {
				// delay - show when user goes back to base scene
				showUpdateAppPopUp = true;
			}
		}
	}

	/**
	 * Hides the whole scene view group and forces the gamewall button off; that call has no effect
	 * if init has not run yet.
	 */
	@Override
	public void onExit() {
		super.onExit();
		scene.setVisibility(View.GONE);
		Logger.debug("BEE7 show in BaseScene onExit: false");
		showButtonGamewall(false);
	}

	/**
	 * Looks up the two food counter texts and the buttons, then marks the scene initialised; the
	 * flag is set last so a failure during lookup leaves it false.
	 */
	public void init() {
		foodBuyButtonAboveCounterText = (TextView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonAboveCounterText);
		foodBuyButtonBelowCounterText = (TextView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonBelowCounterText);

		initButtons();
		init = true;
	}

	/**
	 * Each button id gets a touch zone whose listener fires a numbered action on the state
	 * manager, which decides what the number means. Most buttons act on press; the whistle also
	 * fires action 23 on release or cancel, and the gamewall button acts only on release.
	 */
	private void initButtons() {

		infoButton = main.findViewById(R.id.buttonInfo);
		videoGalleryButton = (RelativeLayout) main.findViewById(R.id.videoSharingGalleryButton);
		videoSharingGalleryButtonBadge = (TextView) main.findViewById(R.id.videoSharingGalleryButtonBadge);
		
		ButtonOnActionTouchListener l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);
				main.getStateManager().fireAction(11);
			}
		};
		touchZoneManager.addButtonZone(infoButton.getId(), l);

		gridButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.gridButton);
		recorderButton = (ImageView) main.findViewById(R.id.recorderButton);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);
				main.getStateManager().fireAction(12);
			}
		};
		touchZoneManager.addButtonZone(gridButton.getId(), l);

		// The recorder listener extends the default listener, fires action 20 on press only, does
		// nothing on release or cancel and does not call a superclass press handler as the other
		// buttons do.
		DefaultOnActionTouchListener recordButtonListener = new DefaultOnActionTouchListener() {

			@Override
			public void onRelease(View v, MotionEvent event) {

			}

			@Override
			public void onPress(View v, MotionEvent event) {
				main.getStateManager().fireAction(20);
			}

			@Override
			public void onCancel(View v, MotionEvent event) {

			}
		};
		touchZoneManager.addButtonZone(recorderButton.getId(), recordButtonListener);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);
				main.openVideoGallery();
				
				// reset counter badge
				main.getSharedPreferences("prefs", 0).edit().putString("videoGalleryBadge", "").commit();
				BaseScene.this.videoSharingGalleryButtonBadge.setText("");
				BaseScene.this.videoSharingGalleryButtonBadge.setVisibility(View.GONE);
			}
		};
		touchZoneManager.addButtonZone(videoGalleryButton.getId(), l);

		puzzleButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButton);
		puzzle1Button = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButton1);
		puzzle2Button = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButton2);
		puzzle3Button = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButton3);
		whistleButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.whistleButton);
		candleGameButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleGameButton);
		snackButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.snackButton);
		eatingWithGingerButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.eatingWithGingerButton);
		getSnacksButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.getSnacksButton);
		buttonOffers = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buttonOffers);
		buttonStore = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buttonStore);

		buyFoodButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buyFoodButton);
		foodBuyButtonAboveCounter = (LinearLayout) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonAboveCounter);
		foodBuyButtonBelowCounter = (LinearLayout) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.foodBuyButtonBelowCounter);

		gamewallButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.buttonGamewall);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager().fireAction(14);
			}
		};
		touchZoneManager.addButtonZone(puzzleButton.getId(), l);

		l = new ButtonOnActionTouchListener() {
			// Records whether the last press was swallowed, so release or cancel do not send
			// action 23 for a press that never sent action 15. Example: a press 400 ms after the
			// snack state was entered sets disabled and returns, and the following release skips
			// action 23.
			boolean disabled = false;

			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				// The time check applies only while the snack state is current; in any other state
				// the press always fires action 15.
				if (main.getStateManager().getCurrentState() == GingersBirthdayApplication
						.getMainActivity().getSnackState()) {
					SnackState currstate = (SnackState) main.getStateManager()
							.getCurrentState();
					if (System.currentTimeMillis()
							- currstate.getStateEnterTimeStamp() < MIN_STATE_TIME) {
						disabled = true;
						return;
					}
				}

				disabled = false;
				main.getStateManager().fireAction(15);
			}

			@Override
			public void onRelease(View v, MotionEvent event) {
				super.onRelease(v, event);
				if (!disabled) {
					main.getStateManager().fireAction(23);
				}
			}

			@Override
			public void onCancel(View v, MotionEvent event) {
				super.onCancel(v, event);
				if (!disabled) {
					main.getStateManager().fireAction(23);
				}
			}
		};
		touchZoneManager.addButtonZone(whistleButton.getId(), l);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);
				main.getStateManager().fireAction(16);
			}
		};
		touchZoneManager.addButtonZone(candleGameButton.getId(), l);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				// In the main state a press within 1000 ms of the last whistle is dropped; no flag
				// is needed here because this button sends nothing on release.
				if (main.getStateManager().getCurrentState() == GingersBirthdayApplication
						.getMainActivity().getMainState()) {
					MainState currstate = (MainState) main.getStateManager()
							.getCurrentState();
					if (System.currentTimeMillis()
							- currstate.getWhistleTimeStamp() < MIN_STATE_TIME) {
						return;
					}
				}

				main.getStateManager().fireAction(17);
			}
		};
		touchZoneManager.addButtonZone(snackButton.getId(), l);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager().fireAction(21);
			}
		};
		touchZoneManager.addButtonZone(eatingWithGingerButton.getId(), l);

		l = new ButtonOnActionTouchListener() {
			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager().fireAction(18);
			}
		};
		touchZoneManager.addButtonZone(buyFoodButton.getId(), l);

		l = new ButtonOnActionTouchListener() {

			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager().fireAction(38);
			}

		};

		touchZoneManager.addButtonZone(getSnacksButton.getId(), l);

		l = new ButtonOnActionTouchListener() {

			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager().fireAction(400);

			}

		};

		touchZoneManager.addButtonZone(buttonOffers.getId(), l);

		l = new ButtonOnActionTouchListener() {

			@Override
			public void onPress(View v, MotionEvent event) {
				super.onPress(v, event);

				main.getStateManager()
						.fireAction(500);

			}

		};

		touchZoneManager.addButtonZone(buttonStore.getId(), l);
		
		// Unlike the other buttons this one fires on release, after the superclass release
		// handling.
		l = new ButtonOnActionTouchListener() {
			@Override
			public void onRelease(View v, MotionEvent event) {
				super.onRelease(v, event);
				main.getStateManager().fireAction(-16);
			}
		};
		touchZoneManager.addButtonZone(gamewallButton.getId(), l);
		
		// restore the get snacks button from the current clip state
		toggleGetSnacksButton(main.isClipLoaded());
	}

	/**
	 * Reports only while the video gallery button is visible; the report is queued on tpool so it
	 * runs off the UI thread and after vg is built.
	 */
	private void reportVGButtonImpression() {
		if (videoGalleryButton.getVisibility() == View.VISIBLE) {
			tpool.execute(new Runnable() {
				@Override
				public void run() {
					vg.reportVGButtonImpression();
				}
			});
		}
	}

	/**
	 * Recomputes visibility and icons for every button from child mode, version, scene and
	 * progress. It skips everything while the scene is not entered or the candle game scene is
	 * entered, because the candle game keeps the layout set by hideAllButtonsForCandleScene.
	 */
	public void afterPreferencesChange() {
		if (isEntered() && !main.getSceneManager().getCandleGameScene().isEntered()) {
			// update buttons on preference change

			SharedPreferences settings = main.getSharedPreferences(
					main.getPreferencesName(), 0);
			boolean childMode = TalkingFriendsApplication.isChildMode();
			boolean showNewsButton = main.getGridManager().getGridSetup().isCanShowGridButton();

			if (childMode && GridManager.getGridHtmlUrl(main) == null || !showNewsButton) {
			}

			// The info button is shown exactly when the settings are not limited to child-only
			// mode.
			boolean showReviewButton = false;
			if(TalkingFriendsApplication.getSettings().onlyChildMode())
				showReviewButton = false;
			else
				showReviewButton = true;
			boolean showInfoButton = showReviewButton; 

			boolean isSnackScene = main.getSceneManager().getSnackScene().isEntered();
			boolean isCandleGameScene  = main.getSceneManager().getCandleGameScene().isEntered();
			

			// The video gallery button needs child mode off, the stored videoGallery preference
			// (default true), no snack scene and an available gallery URL.
			showNewVideoGalleryButton = !TalkingFriendsApplication.isChildMode()
					&& settings.getBoolean("videoGallery", true) 
					&& !isSnackScene 
					&& VideoGallery.isVideoGalleryUrlAvailable(main.getApplicationContext());

			// The buy button needs child mode off, the free version and both the food and pack
			// managers ready. Example: free version, managers ready, not in the snack scene gives
			// buy button and above-counter shown, below-counter hidden.
			boolean showFoodBuyButton = !childMode && !main.isFullVersion(false) && main.getFoodManager().isReady()
					&& main.getIapPackManager().isReady();
			boolean showFoodBuyButtonAboveCounter = !main.isFullVersion(false) && showFoodBuyButton && !isSnackScene;
			// The below-counter text is the fallback when the buy button is not shown, and appears
			// only in the snack scene, when the news button is not allowed, or in child mode; the
			// full version hides both counters.
			boolean showFoodBuyButtonBelowCounter = !main.isFullVersion(false) && !showFoodBuyButton
					&& (isSnackScene || !showNewsButton || childMode);
			boolean showRecorderButton = !childMode && !isSnackScene;
			// The store button needs a shop URL and neither the snack nor the candle game scene.
			if(((main.getGridManager().getShopHtmlUrl(main) !=null ) && (!isSnackScene && !isCandleGameScene))){
				buttonStore.setVisibility(View.VISIBLE);
			}
			else{
				buttonStore.setVisibility(View.GONE);
			}
			videoGalleryButton.setVisibility(showNewVideoGalleryButton ? View.VISIBLE : View.GONE);
			reportVGButtonImpression();
			
			// Video Sharing Gallery Counter Badge
		    //videoGalleryBadge-cleared on video gallery button click
		    String videoGalleryBadge = main.getSharedPreferences("prefs", 0).getString("videoGalleryBadge", "");
		    videoSharingGalleryButtonBadge.setText(videoGalleryBadge);    
		    videoSharingGalleryButtonBadge.setVisibility(!videoGalleryBadge.equals("")?View.VISIBLE:View.GONE);
			
			buyFoodButton.setVisibility(showFoodBuyButton && !isSnackScene ? View.VISIBLE : View.GONE);
			// Follows the flag kept by toggleGetSnacksButton, but stays hidden in the snack scene
			// and in the full version.
			if(isShowGetSnacksButton() && !isSnackScene && !main.isFullVersion(false)) 
				getSnacksButton.setVisibility(View.VISIBLE);
			else
				getSnacksButton.setVisibility(View.GONE);
			
			// always hide getSnacksButton in child mode and full version
			if (childMode || main.isFullVersion(false)) {
				getSnacksButton.setVisibility(View.GONE);
			}
			
			foodBuyButtonAboveCounter.setVisibility(showFoodBuyButtonAboveCounter ? View.VISIBLE : View.GONE);
			foodBuyButtonBelowCounter.setVisibility(showFoodBuyButtonBelowCounter ? View.VISIBLE : View.GONE);
			infoButton.setVisibility(showInfoButton ? View.VISIBLE : View.GONE);
			recorderButton.setVisibility(showRecorderButton ? View.VISIBLE : View.GONE);

			// A task icon is lit once its goal is met, and all three go back to unlit icons after
			// every puzzle is unlocked.
			boolean puzzlesCompleted = main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked();
			boolean igniteCandleGameButton = userProgress.isCandleGameComplete() 
					&& !puzzlesCompleted;
			boolean igniteSnackButton = userProgress.isEnoughSnacking() 
					&& !puzzlesCompleted;
			boolean igniteWhistleButton = userProgress.isEnoughWhistling()
					&& !puzzlesCompleted;

			candleGameButton.setImageResource(igniteCandleGameButton ? com.ixtenix.gingersbirthdayfree.R.drawable.cake_on : com.ixtenix.gingersbirthdayfree.R.drawable.cake_0);
			whistleButton.setImageResource(igniteWhistleButton ? com.ixtenix.gingersbirthdayfree.R.drawable.whistle_on : com.ixtenix.gingersbirthdayfree.R.drawable.whistle_0);
			snackButton.setImageResource(igniteSnackButton ? com.ixtenix.gingersbirthdayfree.R.drawable.feeding_on : com.ixtenix.gingersbirthdayfree.R.drawable.feeding_0);

			// When all puzzles are unlocked the count is forced to 0 so the pieces show their
			// starting images again; otherwise it is the number of met goals, from 0 to 3.
			int puzzlesDone = puzzlesCompleted ? 0 : countPuzzlesDone();
			Bitmap puzzle1BM = null;
			Bitmap puzzle2BM = null;
			Bitmap puzzle3BM = null;

			// The cases fall through: 3 decodes piece 3 and then pieces 2 and 1, 2 decodes pieces
			// 2 and 1. Example: candle game complete and enough snacking but not whistling gives
			// 2, so pieces 1 and 2 get final bitmaps and piece 3 keeps its starting image.
			// countPuzzlesDone never exceeds 3, so the default is not reached.
			switch (puzzlesDone) {
			case 0: // no completed
				puzzle1BM = null;
				puzzle2BM = null;
				puzzle3BM = null;
				break;
			case 3:
				puzzle3BM = BitmapFactory.decodeResource(main.getResources(), com.ixtenix.gingersbirthdayfree.R.drawable.puzzle3_7);
			case 2:
				puzzle2BM = BitmapFactory.decodeResource(main.getResources(), com.ixtenix.gingersbirthdayfree.R.drawable.puzzle2_7);
			case 1:
				puzzle1BM = BitmapFactory.decodeResource(main.getResources(), com.ixtenix.gingersbirthdayfree.R.drawable.puzzle1_7);
				break;
			default:
				throw new IllegalStateException("IllegalStateException ");
			}

			// puzzles
			if (puzzle1BM != null) {
				puzzle1Button.setImageBitmap(puzzle1BM);
			} else {
				puzzle1Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle1_1);
			}

			if (puzzle2BM != null) {
				puzzle2Button.setImageBitmap(puzzle2BM);
			} else {
				puzzle2Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle2_1);
			}

			if (puzzle3BM != null) {
				puzzle3Button.setImageBitmap(puzzle3BM);
			} else {
				puzzle3Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle3_1);
			}

			// Also refreshes the counter texts, since their containers may have just become
			// visible.
			onFoodNumberChange();

			// detect change of childmode:
			if (!childModePrev && childMode) {
				ChildmodeNotifyMessage instructions = new ChildmodeNotifyMessage(main);
				instructions.addMsg();
				instructions.queueOnStoppedQueue = true;
				MainProxy.messageQueue.addMessage(instructions);

				Analytics.logEvent("ChildMode", "switch", "on");
			}

			if (childModePrev && !childMode) {
				Analytics.logEvent("ChildMode", "switch", "off");
			}

			childModePrev = childMode;

			// The gamewall button is updated here because the early call in onEnter only runs when
			// this refresh is skipped.
			showButtonGamewall(main.getGamewallPublisherViewHelper().canShow());
		}
	}

	/**
	 * True only when child mode is off, the videoGallery preference is true (default true) and the
	 * gallery's top list is non-null and non-empty.
	 */
	public boolean canShowVideoGalleryButton(SharedPreferences settings) {
		boolean childMode = TalkingFriendsApplication.isChildMode();
		boolean showVideoGallery = settings.getBoolean("videoGallery", true);
		boolean showDummyHeadButton = false;
		if(VideoSharingGallery.getInstance().getTopList() != null && !VideoSharingGallery.getInstance().getTopList().isEmpty())
			showDummyHeadButton = true;
		return !childMode && showVideoGallery && showDummyHeadButton;
	}

	/**
	 * Only event 2 is handled, by refreshing the food counter; any other id throws
	 * IllegalArgumentException.
	 */
	@Override
	public void onEvent(int event, Object data) {
		switch (event) {
		case 2:
			onFoodNumberChange();
			break;
		default:
			throw new IllegalArgumentException("Unknown eventId=" + event);
		}
	}

	/**
	 * Formats the food count with the default locale's integer grouping, for example 1234 as
	 * "1,234" in an English locale, and writes the same text to both counters; nothing is updated
	 * while the scene is not entered.
	 */
	public void onFoodNumberChange() {
		if (isEntered()) {
			int toothPasteN = main.getFoodManager().getNumber();
			String numberS = NumberFormat.getIntegerInstance().format(toothPasteN);

			foodBuyButtonAboveCounterText.setText(numberS);
			foodBuyButtonBelowCounterText.setText(numberS);
		}
		
	}

	/**
	 * Inflates the update view from its stub on the first call only; a click opens the update URL,
	 * fetched again with true, in a viewing activity and finishes the activity. Each call fades
	 * the view in and schedules an automatic hide.
	 */
	private void showUpdateApp() {
		Logger.debug("updateAppView: showUpdateApp()");

		if (updateAppView == null) {
			ViewStub inflate = (ViewStub) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.updateAppViewStub);
			updateAppView = inflate.inflate();
			updateAppView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.debug("updateAppView: onClick()");
					main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(main.getGridManager().getUpdateUrl(true))));
					main.finish();
				}
			});
		}

		updateAppView.setAnimation(AnimationUtils.loadAnimation(main, com.ixtenix.ads.R.anim.fade_in));
		updateAppView.setVisibility(View.VISIBLE);
		updateAppViewRunnable = new Runnable() {

			@Override
			public void run() {
				Logger.debug("updateAppView: postDelayed()");
				hideUpdateApp();
			}
		};

		// The hide runs after HIDE_UPDATE_APP_VIEW_TIMEOUT, 10 seconds, unless hideUpdateApp has
		// already removed it.
		updateAppView.postDelayed(updateAppViewRunnable, HIDE_UPDATE_APP_VIEW_TIMEOUT);
	}

	/**
	 * Acts only when the view exists and is visible; the fade-out is applied only when the view is
	 * actually on screen, then the pending automatic hide is cancelled and cleared.
	 */
	private void hideUpdateApp() {
		Logger.debug("updateAppView: hideUpdateApp()");

		if (updateAppView != null && updateAppView.getVisibility() == View.VISIBLE) {
			Logger.debug("updateAppView: hideUpdateApp(): HIDDEN");
			if (updateAppView.isShown()) {
				updateAppView.setAnimation(AnimationUtils.loadAnimation(main, com.ixtenix.ads.R.anim.fade_out));
			}

			updateAppView.setVisibility(View.GONE);
			if (updateAppViewRunnable != null) {
				updateAppView.removeCallbacks(updateAppViewRunnable);
				updateAppViewRunnable = null;
			}
		}
	}

	private static final int HIDE_UPDATE_APP_VIEW_TIMEOUT = 10 * 1000;

	// CANDLE GAME SCENE CHANGES

	private int countPuzzlesDone() {
		// Adds one for each met goal (candle game, snacking, whistling), so the result is always 0
		// to 3; for example only whistling done gives 1.
		int puzzlesDone = 0;
		if (main.getUserProgress().isCandleGameComplete()) {
			puzzlesDone++;
		}
		if (main.getUserProgress().isEnoughSnacking()) {
			puzzlesDone++;
		}
		if (main.getUserProgress().isEnoughWhistling()) {
			puzzlesDone++;
		}
		return puzzlesDone;
	}

	/**
	 * Tells openNextPuzzlePart which activity earned the piece, which decides what follow-up work
	 * is scheduled.
	 */
	public static enum OpenCandlesFromType {
		CANDLE_GAME, WHISTLE, SNACK_GAME
	};

	/**
	 * The count after the new goal was met picks the piece to animate: 1 animates piece 1, 2 piece
	 * 2, 3 piece 3, and 0 throws IllegalStateException. The animation's total frame time becomes
	 * the delay for the follow-up steps.
	 */
	public void openNextPuzzlePart(final OpenCandlesFromType openFrom) {
		final int puzzlesDone = countPuzzlesDone();
		long longestAnim = 0;

		if (puzzlesDone == 1) {
			puzzle1Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle1_button_animation);
			AnimationDrawable pAnim = (AnimationDrawable) puzzle1Button.getDrawable();
			pAnim.start();
			longestAnim = getAnimDrawableLength(pAnim);
		} else if (puzzlesDone == 2) {
			puzzle2Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle2_button_animation);
			AnimationDrawable pAnim = (AnimationDrawable) puzzle2Button.getDrawable();
			pAnim.start();
			if (longestAnim <= getAnimDrawableLength(pAnim)) {
				longestAnim = getAnimDrawableLength(pAnim);
			}
		} else if (puzzlesDone == 3) {
			puzzle3Button.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.puzzle3_button_animation);
			AnimationDrawable pAnim = (AnimationDrawable) puzzle3Button.getDrawable();
			pAnim.start();
			if (longestAnim <= getAnimDrawableLength(pAnim)) {
				longestAnim = getAnimDrawableLength(pAnim);
			}
		} else {
			throw new IllegalStateException("incorrect puzzlesDone: " + puzzlesDone);
		}

		// From the candle game, the third piece disables candle touches at once. After the
		// animation, if the candle game is still entered, the third piece exits it and then opens
		// the puzzle, while earlier pieces only hide the puzzle wrapper and candle button; if the
		// candle game was already left, only the third piece opens the puzzle.
		if (puzzlesDone >= 1 && openFrom == OpenCandlesFromType.CANDLE_GAME) {
			if (sceneManager.getCandleGameScene().isEntered()) {
				if (puzzlesDone == 3) {
					// disable all touches
					sceneManager.getCandleGameScene().disableCandles();
				}
			}

			final Runnable candleGameHider = new Runnable() {
				@Override
				public void run() {
					if (sceneManager.getCandleGameScene().isEntered()) {
						if (puzzlesDone == 3) {
							sceneManager.getCandleGameScene().requireExit(new Runnable() {
								@Override
								public void run() {
									// The exit callback moves to the UI thread through
									// runOnUiThread before opening the puzzle.
									main.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											main.getMainState().checkProgressDoneAndOpenPuzzle();
										}
									});
								}
							});
						} else {
							puzzleButtonWrapper.setVisibility(View.INVISIBLE);
							candleGameButton.setVisibility(View.INVISIBLE);
						}
					} else {
						if (puzzlesDone == 3) {
							main.getMainState().checkProgressDoneAndOpenPuzzle();
						}
					}

				}
			};
			main.getUiHandler().postDelayed(candleGameHider, longestAnim);
		} else if (puzzlesDone == 3 && openFrom == OpenCandlesFromType.SNACK_GAME) {
			main.getSceneManager().getSnackScene().setBlockedForPuzzleDisplay(true);

			// open puzzle after a delay
			final Runnable candleGameHider = new Runnable() {
				@Override
				public void run() {
					main.getMainState().checkProgressDoneAndOpenPuzzle();
				}
			};
			main.getUiHandler().postDelayed(candleGameHider, longestAnim + OPEN_PUZZLE_FROM_SNACK_GAME_DELAY);
		}

		// Every call plays a non-recordable aux animation that starts the ting_ting sound with a
		// 1500 ms stop delay and stops it when the animation exits or quits.
		Engine.getEngine().playAuxAnimation(new AuxAnimation() {
			private Sound sound;
			{
				isRecordable = false;
			}
			@Override
			public void onEntry() {
				super.onEntry();
				sound = Engine.getEngine().wavSounds.getSound("ting_ting");
				sound.setStopDelay(1500L);
				playSound(sound);
			}

			@Override
			public void onExit() {
				super.onExit();
				sound.stopPlaying();
			}

			@Override
			public void quit() {
				super.quit();
				if (sound != null) {
					sound.stopPlaying();
				}
			}
		});
	}

	/**
	 * Sums the duration of every frame, for example 10 frames of 100 ms give 1000 ms; an animation
	 * with no frames gives 0, so the follow-up work runs with no delay.
	 */
	private long getAnimDrawableLength(AnimationDrawable pAnim) {
		long length = 0;
		for (int i = 0; i < pAnim.getNumberOfFrames(); i++) {
			length += pAnim.getDuration(i);
		}
		return length;
	}

	/**
	 * Clears the main layout for the candle game: most buttons become INVISIBLE and keep their
	 * layout space, while the grid, offers, store and food wrapper become GONE; the close button
	 * and candle counter are shown and the gamewall button is hidden.
	 */
	public void hideAllButtonsForCandleScene() {

		foodBuyButtonWrapper.setVisibility(View.GONE);
		videoGalleryButton.setVisibility(View.INVISIBLE);
		gridButton.setVisibility(View.GONE);
		infoButton.setVisibility(View.INVISIBLE);
		candleGameButton.setVisibility(View.INVISIBLE);
		whistleButton.setVisibility(View.INVISIBLE);
		snackButton.setVisibility(View.INVISIBLE);
		puzzleButtonWrapper.setVisibility(View.INVISIBLE);
		eatingWithGingerButton.setVisibility(View.INVISIBLE);
		getSnacksButton.setVisibility(View.INVISIBLE);
		buttonOffers.setVisibility(View.GONE);
		recorderButton.setVisibility(View.INVISIBLE);
		foodBuyButtonBelowCounter.setVisibility(View.INVISIBLE);
		foodBuyButtonAboveCounter.setVisibility(View.INVISIBLE);
		buttonStore.setVisibility(View.GONE);

		gridButtonLayout.setVisibility(View.GONE);

		candleGameCloseButton.setVisibility(View.VISIBLE);
		candleCounter.setVisibility(View.VISIBLE);

		showButtonGamewall(false);
	}

	/**
	 * Makes the main buttons visible again, then calls afterPreferencesChange to hide whatever
	 * current settings rule out; that refresh only acts once this scene is entered and the candle
	 * game scene is no longer entered. The grid button returns only when the manual news is ready.
	 */
	public void showAllButtonsAfterCandleGame() {

		if ((main.manualNewsManager != null) && (main.manualNewsManager.isNewsReady())) {
			gridButtonLayout.setVisibility(View.VISIBLE);
			gridButton.setVisibility(View.VISIBLE);
		}

		videoGalleryButton.setVisibility(View.VISIBLE); // videoSharingGalleryButton
		
		foodBuyButtonWrapper.setVisibility(View.VISIBLE);
		infoButton.setVisibility(View.VISIBLE);
		candleGameButton.setVisibility(View.VISIBLE);
		whistleButton.setVisibility(View.VISIBLE);
		snackButton.setVisibility(View.VISIBLE);
		puzzleButtonWrapper.setVisibility(View.VISIBLE);
		eatingWithGingerButton.setVisibility(View.VISIBLE);
		// Uses the raw flag from toggleGetSnacksButton; child mode and the full version are
		// applied by the refresh that follows.
		if(showGetSnacksButton)
			getSnacksButton.setVisibility(View.VISIBLE);
		recorderButton.setVisibility(View.VISIBLE);
		foodBuyButtonBelowCounter.setVisibility(View.VISIBLE);
		foodBuyButtonAboveCounter.setVisibility(View.VISIBLE);

		candleGameCloseButton.setVisibility(View.GONE);
		candleCounter.setVisibility(View.GONE);

		afterPreferencesChange();
	}

	/**
	 * For each goal not yet met, replaces the button image with its blinking animation and starts
	 * it; the cast needs that resource to be an animation drawable.
	 */
	public void animateUncompletedButtons() {
		if (!main.getUserProgress().isCandleGameComplete()) {
			candleGameButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.cake_0);
			candleGameButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.candle_game_button_blink_animation);
			AnimationDrawable anim = (AnimationDrawable) candleGameButton.getDrawable();
			anim.start();
		}
		if (!main.getUserProgress().isEnoughSnacking()) {
			snackButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.feeding_0);
			snackButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.snack_button_blink_animation);
			AnimationDrawable anim = (AnimationDrawable) snackButton.getDrawable();
			anim.start();
		}
		if (!main.getUserProgress().isEnoughWhistling()) {
			whistleButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.whistle_0);
			whistleButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.whistle_button_blink_animation);
			AnimationDrawable anim = (AnimationDrawable) whistleButton.getDrawable();
			anim.start();
		}
	}
	
	/**
	 * False always hides the offers button. True shows it only in the main scene with child mode
	 * off, and then hides the get snacks button, so showing one through these toggles hides the
	 * other.
	 */
	public void toggleOffersBtn(boolean check){
		if(!check){
			buttonOffers.setVisibility(View.GONE);
			return;
		}
		
		// only in main scene
		if(!main.getSceneManager().getEatingWithGingerScene().isEntered() 
		 && !main.getSceneManager().getSnackScene().isEntered() 
		 && !main.getSceneManager().getCandleGameScene().isEntered() 
		 && !TalkingFriendsApplication.isChildMode()){
			toggleGetSnacksButton(false);
			buttonOffers.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Kept even when the view is not changed, because isShowGetSnacksButton and
	 * showAllButtonsAfterCandleGame read it later.
	 */
	private boolean showGetSnacksButton;
	
	/**
	 * Records whether the get snacks button should be shown and updates the view only in the main
	 * scene with child mode off; showing it also hides the offers button.
	 */
	public void toggleGetSnacksButton(boolean check){				
		// skip while the scene is not fully set up
		if(main == null || main.getSceneManager() == null || main.getSceneManager().getMainScene() == null || getSnacksButton == null)
			return;

		if(check){
			showGetSnacksButton = true;
			if(!main.getSceneManager().getEatingWithGingerScene().isEntered() 
			&& !main.getSceneManager().getSnackScene().isEntered()
			&& !main.getSceneManager().getCandleGameScene().isEntered() 
			&& !TalkingFriendsApplication.isChildMode()){
				toggleOffersBtn(false);
				getSnacksButton.setVisibility(View.VISIBLE);
			}
		}
		else{
			showGetSnacksButton = false;
			if(!main.getSceneManager().getEatingWithGingerScene().isEntered() 
			 && !main.getSceneManager().getSnackScene().isEntered()
			 && !main.getSceneManager().getCandleGameScene().isEntered() 
			 && !TalkingFriendsApplication.isChildMode())
				getSnacksButton.setVisibility(View.GONE);
		}
		
				
	}
	
	/**
	 * Child mode always yields false, whatever the stored flag says.
	 */
	public boolean isShowGetSnacksButton(){
		return TalkingFriendsApplication.isChildMode() ? false : showGetSnacksButton;
	}

	/**
	 * Does nothing before init. Shows the gamewall button only when requested, with child mode off
	 * and neither the snack nor the candle game scene entered; each call that shows it reports one
	 * impression, so repeated refreshes report repeatedly.
	 */
	public void showButtonGamewall(boolean show) {
		if (init) {
			boolean isSnackScene = main.getSceneManager().getSnackScene().isEntered();
			boolean isCandleGameScene  = main.getSceneManager().getCandleGameScene().isEntered();
			
			if (show 
					&& !TalkingFriendsApplication.isChildMode()
					&& !isSnackScene 
					&& !isCandleGameScene) {
				gamewallButton.setVisibility(View.VISIBLE);
				main.getGamewallPublisherViewHelper().onGameWallButtonImpression();
			} else {
				gamewallButton.setVisibility(View.GONE);
			}
		}
	}
}
