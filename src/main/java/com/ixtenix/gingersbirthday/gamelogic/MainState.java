/*
 * Runs the main screen state of the birthday game: onAction maps integer actions from the state
 * manager to touch reactions, menu screens, whistle handling and moves into other game states.
 * onEnter and onExit tell the scene manager about entry and exit, and onEnter may fire the
 * entering action again through the state manager. Whistling is tracked in the user progress, and
 * a timer task polls it every 50 ms to drive the progress bar. When progress is done, a puzzle
 * piece is unlocked and the puzzle soft view may open. start and resume defer their startup
 * dialogs to a runner that the engine runs on its next draw.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.consent.ConsentToolShow;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialog;
import com.ixtenix.funnetworks.ui.dialog.O7ParentalGateDialogView;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.GingerBlinksAnimation;
import com.ixtenix.gingersbirthday.animations.GingerIntroAnimation;
import com.ixtenix.gingersbirthday.animations.GingersBirthdaySpeechAnimation;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimation;
import com.ixtenix.gingersbirthday.animations.MasterPoseAnimationWithAd;
import com.ixtenix.gingersbirthday.animations.PartyWhistleAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeBodyAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeBodyFallAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeFlagsAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadAnimation;
import com.ixtenix.gingersbirthday.animations.touch.PokeHeadFallAnimation;
import com.ixtenix.gingersbirthday.animations.touch.VerticalSwipeAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.animations.DefaultListenAnimation;
import com.ixtenix.talkingfriends.animations.DefaultTalkAnimation;
import com.ixtenix.talkingfriends.animations.IdleAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.task.TimerTask;
import com.ixtenix.talkingfriends.view.puzzle.progress.ProgressPuzzleViewHelper;
import com.ixtenix.talkingfriends.view.roulette.RouletteViewHelper;
import com.ixtenix.util.Util;

import java.util.EnumSet;
import java.util.Random;

public class MainState extends State implements EventListener {
	
	/**
	 * Window for counting repeated pokes: a poke more than 2000 ms after the previous one of the
	 * same kind restarts its counter.
	 */
	private static final int POKE_TIME_LIMIT 				 	 = 2000;
	/**
	 * Minimum gap in ms between handled vertical swipes; swipes that come sooner are ignored after
	 * the horizontal sliders are reset.
	 */
	private static final int VERTICAL_TIME_LIMIT 				 = 500;
	/**
	 * Minimum ms between two tutorial openings of the puzzle view while no piece has been unlocked
	 * yet.
	 */
	private static final int PUZZLE_TUTORIAL_PLAY_TIMEOUT 		 = 30000;
	/**
	 * Count of head pokes within the time window at which the fall animation plays instead of the
	 * normal poke.
	 */
	private static final int POKE_HEAD_LIMIT 					 = 3;
	private static final int POKE_BODY_LIMIT 					 = 3;
	private static final int NUM_OF_UNLOCKED_PUZZLES_FOR_PUSH 	 = 9;
	private static final int USER_PROGRESS_BAR_UPDATE_TIME_MS 	 = 50;
	
	private final Main main;
	private Random random = new Random(System.currentTimeMillis());
	private int partyWhistleSound = 0;
	private int pokeHeadCounter = 0;
	private int pokeBodyCounter = 0;
	
	private long pokeHeadTimer 		 = 0;
	private long pokeBodyTimer 		 = 0;
	private long verticalSwipeTimer  = 0;
	private long puzzleTutorialPlayTime;
	private long whistleStartTimeStamp;
	/**
	 * random.nextInt(1) returns 0, so this starts at 1 and the modulo in idle() is 0 on every
	 * call.
	 */
	private int blinkIdleCycles = random.nextInt(1) + 1;
	private PartyWhistleAnimation partyWhistleAnimation;
	private VerticalSwipeAnimation verticalSwipeAnimation;
	/**
	 * Set once the intro has played, so that resume() plays it only once per instance.
	 */
	private boolean introPlayed;

	private int nIdle;
	
	/**
	 * Set from outside this class; resume() reads it once to decide whether the roulette may open,
	 * then clears it.
	 */
	public boolean resumedFromRestart;
	private TimerTask whistleTimerTask;
	private ListenAnimationFactory listenAnimationFactory;
	private TalkAnimationFactory talkAnimationFactory;
	private HorizontalSwipeHandler horizontalSwipeHandler;

	public MainState(Main main) {
		this.main = main;

		// Polls user progress while whistling: once enough whistling is reached it notifies the
		// main scene and stops itself, and while this state is entered it refreshes the progress
		// display on every tick.
		whistleTimerTask = new TimerTask() {
			protected void runTask() {
				if (!isCompleted()) {
					if (MainState.this.main.getUserProgress().isEnoughWhistling()) {
						MainState.this.main.getSceneManager().getMainScene().onWhistlingComplete();
						stop();
					}
					if (MainState.this.isEntered()) {
						MainState.this.main.getSceneManager().getMainScene().onWhistleProgressChange();
					}
				}
			}
		};
		whistleTimerTask.setDelayMs(USER_PROGRESS_BAR_UPDATE_TIME_MS);
		
		// Each call builds a new listen or talk animation around a fresh speech animation from
		// getSpeechAnimation().
		listenAnimationFactory = new ListenAnimationFactory() {
			public ListenAnimation newListenAnimation() {
				return new DefaultListenAnimation(getSpeechAnimation());
			}
		};
		talkAnimationFactory = new TalkAnimationFactory() {
			public TalkAnimation newTalkAnimation() {
				return new DefaultTalkAnimation(getSpeechAnimation());
			}
		};
		horizontalSwipeHandler = new HorizontalSwipeHandler(main);
	}
	
	@Override
	public void onEnter(Integer action, State previousState) {
		super.onEnter(action, previousState);

		// The second argument is true only for action -2, the code that onAction routes to
		// resume().
		main.getSceneManager().onMainStateEnter(previousState,
			action != null && action == -2);
		
		// If finished progress opens the puzzle view, the entering action is not fired at all.
		boolean opened = checkProgressDoneAndOpenPuzzle();
		
		// Action -1 is never fired again here, and -2 is skipped when there is no previous state;
		// any other non-null action goes to the state manager's fireAction.
		if (!opened && action != null && action != -1 &&
			!(action == -2 && previousState == null)) {
			
			main.getStateManager().fireAction(action);
		}
	}
	
	@Override
	public void onExit(Integer action, State newState) {
		super.onExit(action, newState);

		main.getSceneManager().onMainStateExit();

		main.hideFloater();
	}
	
	@Override
	public State onAction(int action) {
		// Most actions keep this state; only the branches that assign next change the returned
		// state.
		State next = this;
		
		switch (action) {
		case -1:
			start();
			break;
		case -2:
			resume();
			break;
		case IdleAnimation.ACTION_IDLE:
			idle();
			break;
		case 1:
			pokeHead();
			break;
		case 2:
			pokeBody();
			break;
		case 3:
			horizontalSwipeHandler.swipeBody();
			break;
		case 4:
			horizontalSwipeHandler.swipeHead();
			break;
		case 6:
			pokeFlags();
			break;
		case 400:
			main.startOffers();
			break;
		case 7:
			verticalSwipe();
			break;
		case 8:
			next = fallDownAction();
			break;
		case -16:
			main.getGamewallPublisherViewHelper().setAppInChildmode(TalkingFriendsApplication.isChildMode());
			buttonGamewall();
			break;
		// Action 10 is accepted and does nothing.
		case 10:
			break;
		case 11:
			openInfo();
			break;
		case 12:
			openGrid();
			break;
		case 13:
			openVideoSharing();
			break;
		case 14:
			openPuzzle();
			break;
		case 15:
			whistleButtonStart();
			break;
		case 16:
			showPremiumBeforeCandleGame();
			break;
		case 17:
			// Action 17 opens the snack state only when the engine has last bitmaps; otherwise
			// this state stays current.
			if (Engine.getEngine().getLastBmps() != null) {
				next = snackButtonState();
			}
			break;
		case 500:
			openStore();
			break;
		case 20:
			Engine.getEngine().getRecorder().toggleRecording();
			break;
		case 21:
			next = eatWithGingerState();
			break;
		case 24:
			resetAnimations();
			main.showInterstitialWithScene("finished-eating");
			break;
		case 30:
			main.checkAndOpenDialog(2);
			resetAnimations();
			break;
		case 35:
			new MasterPoseAnimationWithAd("o7_ad_pos_food_plate", "masterPose", 0).playAnimation();
			break;
		case 31:
			newIdleAnimation().playAnimation();
			break;
		case 34:
			next = snackButtonState();
			break;
		case 33:
			next = candleGameState();
			break;
		case 18:
			openPurchaseScreen();
			break;
		case 23:
			whistleButtonRelease();
			break;
		case 38:
			main.startClip();
			break;
		case -5:
			debug();
			break;
		// Any code not listed above is a programming error and throws instead of being ignored.
		default:
			throw new IllegalStateException("Unhandled action on MainState " + action);
		}
		
		return next;
	}
	
	@Override
	public void cancelAction(int action) {
		// Only the two horizontal swipe actions can be cancelled; they reset the matching slider
		// in the swipe handler.
		switch (action) {
		case 4:
			horizontalSwipeHandler.resetHeadSwipe();
			break;
		case 3:
			horizontalSwipeHandler.resetBodySwipe();
			break;
		default:
			throw new IllegalStateException("Unhandled cancel action on MainState" + action);
		}
	}
	
	
	/**
	 * Returns the state to move to for the snack button. Example: with 0 food and no full version,
	 * openPurchaseScreen runs and returns this, which is non-null, so the state stays MainState
	 * and no sound plays.
	 */
	public State snackButtonState() {
		
		if (mustOpenPurchaseScreen()) {
			State next = openPurchaseScreen();
			if (next != null) {
				return next;
			}
		}
		
		// Recording is stopped before leaving, the same as for the candle and eating states.
		stopIfRecording();
		
		SuperstarsSoundGenerator.getInstance().playSound(79);
		
		State next = main.getSnackState();

		return next;
	}

	/**
	 * Outside child mode the purchase soft view opens at once; in child mode it opens only after
	 * the parental gate is passed. It always returns this.
	 */
	public State openPurchaseScreen() {
		
		if (!TalkingFriendsApplication.isChildMode()) {
			main.checkAndOpenSoftView(1);
		} else {
			final O7ParentalGateDialog parentalDialog = new O7ParentalGateDialog(main);
			O7ParentalGateDialogView parentalGateDialogView =parentalDialog.getParentalGateDialogView();
			parentalGateDialogView.setOnInputFinishedListener(new O7ParentalGateDialogView.OnInputFinishedListener() {
				// The dialog is dismissed whether or not the gate was passed; soft pause is
				// cleared only on a pass, after the soft view is requested.
				public void onInputFinished(Dialog dialog, boolean passed) {
					if (passed) {
						main.checkAndOpenSoftView(1);
						parentalDialog.setSoftPause(false);
					}
					dialog.dismiss();
				}
			});
			// Opening goes through checkAndOpenDialog with the prepared gate dialog.
			main.checkAndOpenDialog(-23, parentalDialog);
		}
		
		
		return this;
	}

	public boolean mustOpenPurchaseScreen() {
		return main.getFoodManager().getNumber() <= 0 && !main.isFullVersion(false);
	}
	
	/**
	 * Plays the ad pose first, then posts action 33 on the UI thread, which onAction routes to
	 * candleGameState.
	 */
	private void showPremiumBeforeCandleGame() {
		new MasterPoseAnimationWithAd("o7_ad_pos_cake_button", "masterPose", 0).playAnimation(new Runnable() {
			public void run() {
				main.runOnUiThread(new Runnable() {
					public void run() {
						main.getStateManager().fireAction(33);
					}
				});
			}
		});
	}

	private void showPremiumBeforeSnackGame() {
		new MasterPoseAnimationWithAd("o7_ad_pos_feeding_button", "masterPose", 0).playAnimation(new Runnable() {
			public void run() {
				main.runOnUiThread(new Runnable() {
					public void run() {
						main.getStateManager().fireAction(34);
					}
				});
			}
		});
	}
	
	
	private State candleGameState() {
		stopIfRecording();
		SuperstarsSoundGenerator.getInstance().playSound(105);
		State next = main.getCandleGameState();
		return next;
	}

	private State eatWithGingerState() {
		stopIfRecording();
		State next = main.getEatingWithGingerState();
		return next;
	}

	private void stopIfRecording() {
		if (Engine.getEngine().getRecorder().isRecording()) {
			Engine.getEngine().getRecorder().stopRecording(false, false);
		}
	}


	private void openVideoSharing() {
		main.getVideoSharingGalleryView().showView();
	}

	private void openGrid() {
		if (!Util.isOnline(main)) {
			main.manualNewsEventReporter.onShowSkip(main.manualNewsManager.getCurrentNewsContext(), "no-network", false);
			main.checkAndOpenDialog(-8);
		} else {
			main.checkAndOpenSoftView(-13);
		}
	}


	private void openStore() {
		if (!Util.isOnline(main)) {
			main.checkAndOpenDialog(-8);
		} else {
			Analytics.logEvent("ShopButton");
			main.checkAndOpenSoftView(-11);
		}
	}
	
	/**
	 * Stops the whistle cycle and records the release time that getWhistleTimeStamp returns.
	 */
	private void whistleButtonRelease() {
		if (partyWhistleAnimation != null) {
			partyWhistleAnimation.stopCycle(true);
			whistleStartTimeStamp = System.currentTimeMillis();
		}
	}
	
	/**
	 * A press while the whistle animation runs stops its cycle; otherwise a new whistle animation
	 * with a random variant from 0 to 3 starts after the ad pose, but only when whistling is
	 * stopped in the user progress.
	 */
	private void whistleButtonStart() {
		if (Util.isAnimationRunning(partyWhistleAnimation)) {
			partyWhistleAnimation.stopCycle(false);
		} else if (main.getUserProgress().isWhistlingStopped()) {
			partyWhistleAnimation = new PartyWhistleAnimation(random.nextInt(4));
			new MasterPoseAnimationWithAd("o7_ad_pos_whistle_button", "masterPose", 0).playAnimation(new Runnable() {
				public void run() {
					partyWhistleAnimation.playAnimation();
				}
			});
		}
	}

	/**
	 * Does nothing if whistling is already stopped, so repeated calls are harmless; otherwise the
	 * timer stops before progress is updated and the bar hidden.
	 */
	public void whistleStop() {
		if (!main.getUserProgress().isWhistlingStopped()) {
			Logger.debug("whistleStop");
			whistleTimerTask.stop();
			main.getUserProgress().stopWhistleBlowing();
			main.getSceneManager().getMainScene().setWhistleProgressVisible(false);
			// Enough whistling may complete the progress, so the puzzle check runs here as well as
			// in onEnter.
			if (main.getUserProgress().isEnoughWhistling()) {
				checkProgressDoneAndOpenPuzzle();
			}
		}
	}

	/**
	 * Returns true only when the puzzle soft view was requested; while recording, or once all
	 * puzzles are unlocked, the piece is still unlocked but only the base scene is refreshed.
	 */
	public boolean checkProgressDoneAndOpenPuzzle() {
		boolean opened = false;
		Logger.debug("isProgressDone "+main.getUserProgress().isProgressDone());
		if (main.getUserProgress().isProgressDone()) {
			unlockNextPuzzlePiece();
			if ( (!Engine.getEngine().getRecorder().isRecording()) && (!main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) ) {
				main.checkAndOpenSoftView(ProgressPuzzleViewHelper.SOFT_VIEW_ID);
				opened = true;
			} else {
				main.getSceneManager().getBaseScene().afterPreferencesChange();
			}
		}
		return opened;
	}
	
	/**
	 * Order matters: game progress is increased and the piece unlocked before the user progress is
	 * reset, so one finished progress yields exactly one piece.
	 */
	public void unlockNextPuzzlePiece() {
		Logger.debug("checkProgressDoneAndOpenPuzzle");
		main.getUserProgress().increaseGameProgress();
		main.getProgressPuzzleViewHelper().unlockNextPuzzlePiece();
		main.getUserProgress().resetUserProgress();
		Logger.debug("numOfAllUnlockedPuzzlePieces() "+main.getProgressPuzzleViewHelper().numOfAllUnlockedPuzzlePieces());
	}

	/**
	 * The progress bar and timer start only while this state is entered, and the timer is not
	 * started when enough whistling is already recorded.
	 */
	public void whistleStart() {
		Logger.debug("whistleStart");
		main.getUserProgress().startWhistleBlowing();
		if (isEntered()) {
			main.getSceneManager().getMainScene().setWhistleProgressVisible(true);
			if (!main.getUserProgress().isEnoughWhistling()) {
				whistleTimerTask.start();
			}
		}
	}


	/**
	 * The horizontal sliders are reset on every vertical swipe, even one ignored by the time check
	 * below.
	 */
	private void verticalSwipe() {
		Logger.debug("resetting horizontal sliders from vertical swipe");
		horizontalSwipeHandler.resetHeadSwipe();
		horizontalSwipeHandler.resetBodySwipe();
		
		if ((System.currentTimeMillis() - verticalSwipeTimer) > VERTICAL_TIME_LIMIT) {
			// A swipe while the animation still runs extends it instead of starting a new one.
			if (Util.isAnimationRunning(verticalSwipeAnimation)) {
				verticalSwipeAnimation.stillSwiping();
			} else {
				verticalSwipeAnimation = new VerticalSwipeAnimation();
				verticalSwipeAnimation.playAnimation();
			}
			verticalSwipeTimer = System.currentTimeMillis();
		}
	}

	private void pokeFlags() {
		new PokeFlagsAnimation().playAnimation();
	}

	/**
	 * Example: three body pokes within 2000 ms of each other give counter values 1, 2 and 3,
	 * playing two normal pokes and then a fall; a fourth quick poke also falls, and a pause longer
	 * than 2000 ms restarts at 1.
	 */
	private void pokeBody() {
		if ((System.currentTimeMillis() - pokeBodyTimer) > POKE_TIME_LIMIT) {
			pokeBodyCounter = 0;
		}
		pokeBodyCounter++;
		if (pokeBodyCounter < POKE_BODY_LIMIT) {
			new PokeBodyAnimation().playAnimation();
		} else {
			new PokeBodyFallAnimation().playAnimation();
		}	
		pokeBodyTimer = System.currentTimeMillis();
	}

	private State fallDownAction() {
		return main.getFallDownState();
	}

	/**
	 * Same counting as pokeBody, with its own counter and timer for the head.
	 */
	private void pokeHead() {
		if ((System.currentTimeMillis() - pokeHeadTimer) > POKE_TIME_LIMIT) {
			pokeHeadCounter = 0;
		}		
		pokeHeadCounter++;
		
		if (pokeHeadCounter < POKE_HEAD_LIMIT) {
			new PokeHeadAnimation().playAnimation();
		} else {
			new PokeHeadFallAnimation().playAnimation();
		}
		pokeHeadTimer = System.currentTimeMillis();		
	}
	
	/**
	 * Blocks in waitForInit before scheduling the startup runner; the recovery idle animation
	 * plays right away, before the runner.
	 */
	private void start() {
		com.ixtenix.funnetworks.util.Util.onGamePlayStart(main);
		
		main.waitForInit();
		
		Logger.debug("MainState.start");

		Runnable onNextDrawRunner = new Runnable() {
			public void run() {
				// The runner runs on a later draw, so it checks that this state is still entered
				// before opening anything.
				if (isEntered()) {
					boolean firstStart = false;
					SharedPreferences sharedPreferences = main.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
					// First start is detected by the absence of the stored timestamp, which is
					// written immediately so that later starts are not first starts.
					if (!sharedPreferences.contains("firstStartTs")) {
						firstStart = true;
						SharedPreferences.Editor e = sharedPreferences.edit();
						e.putLong("firstStartTs", System.currentTimeMillis());
						e.commit();
					}
	
					main.getSceneManager().getBaseScene().checkAndShowUpdateAppPopUp();
	
					// Each condition is true when the roulette is not due or could not open (soft
					// view returned null); on first start the startup roulette is skipped, and
					// only when neither roulette opened does the dialog chain continue.
					if  ((! main.getRouletteViewHelper().shouldShowWheelOnStartupOnPush() || main.checkAndOpenSoftView(RouletteViewHelper.SOFT_VIEW_ID) == null) &&
						 (! main.getRouletteViewHelper().shouldShowWheelOnStartup() || firstStart || main.checkAndOpenSoftView(RouletteViewHelper.SOFT_VIEW_ID) == null) ) {
	
						// Chain of at most one popup: consent dialog, then dialogs -27 and -16,
						// then ready news, then the push dialog; the intro plays only when none of
						// these opened.
						EnumSet<ConsentToolShow> consentToolShow = ConsentTool.getInstance(main).getShowConsentTool();
						if (ConsentToolShow.isShow(consentToolShow)) {
							main.checkAndOpenDialog(-32);
						} else {
							Dialog dialog = main.checkAndOpenDialog(-27);
							if (dialog == null) {
								dialog = main.checkAndOpenDialog(-16);
							}
							if (dialog == null) {
								if (main.autoNewsManager.isNewsReady()) {
									main.checkAndOpenSoftView(-14);
								} else {
									if (main.alreadyRewardedForPushNotificationSubscription()) {
										main.getSceneManager().onMainStateEnteringContinue();
										playIntroAnimation();
										introPlayed = true;
									} else {
										dialog = main.checkAndOpenDialog(-1);
										if (dialog == null) {
											main.getSceneManager().onMainStateEnteringContinue();
											playIntroAnimation();
											introPlayed = true;
										}
									}
								}
							}
						}
					}
				}
			}
		};
		Engine.getEngine().setOnNextDrawRunner(onNextDrawRunner);

		new IdleAnimation(main.getStateManager(), null, "fallRecover", 0).playAnimation();
	}

	public void playIntroAnimation() {
		SuperstarsSoundGenerator.getInstance().playSound(15);
		new GingerIntroAnimation().playAnimation();
	}

	private void resume() {
		com.ixtenix.funnetworks.util.Util.onGamePlayStart(main);
		
		Logger.debug("MainState.resume");

		// Like the start runner, but the push-triggered roulette is tried only after a restart,
		// there is no startup roulette, and the intro is not played here.
		Runnable afterResumeRunner = new Runnable() {
			public void run() {
				if (isEntered()) {
					if (resumedFromRestart) {
						resumedFromRestart = false;
						if ( main.getRouletteViewHelper().shouldShowWheelOnStartupOnPush() && main.checkAndOpenSoftView(RouletteViewHelper.SOFT_VIEW_ID) != null ) {
							return;
						}
					}
	
					EnumSet<ConsentToolShow> consentToolShow = ConsentTool.getInstance(main).getShowConsentTool();
					if (ConsentToolShow.isShow(consentToolShow)) {
						main.checkAndOpenDialog(-32);
					} else {
						Dialog dialog = main.checkAndOpenDialog(-27);
						if (dialog == null) {
							dialog = main.checkAndOpenDialog(-16);
						}
						if (dialog == null) {
							if (main.autoNewsManager.isNewsReady()) {
								main.checkAndOpenSoftView(-14);
							} else {
								// When the reward was already given the dialog is not tried;
								// otherwise entering continues only if dialog -1 did not open.
								if (main.alreadyRewardedForPushNotificationSubscription() || 
										main.checkAndOpenDialog(-1) == null) {
									main.getSceneManager().onMainStateEnteringContinue();
								}
							}
						}
					}
				}
			}
		};
		Engine.getEngine().setOnNextDrawRunner(afterResumeRunner);

        // The intro plays on the first start or resume of this instance; later resumes go straight
        // to the master pose idle animation.
        if (!introPlayed) {
    		playIntroAnimation();
        	introPlayed = true;
        } else {
        	new IdleAnimation(main.getStateManager(), null, "masterPose",0).playAnimation();
        }
	}

	/**
	 * In child mode the child mode view is shown instead of the info soft view.
	 */
	public void openInfo() {
		if (!TalkingFriendsApplication.isChildMode()) {
			main.checkAndOpenSoftView(-1);
		} else {
			main.getChildModeOff().showView();
		}
	}

	private void debug() {
		main.getFoodManager().debug();
		main.getSceneManager().getBaseScene().afterPreferencesChange();
	}

	/**
	 * nIdle increments on every call; a blink plays whenever it is a multiple of blinkIdleCycles,
	 * which stays 1 since nextInt(1) returns 0.
	 */
	private void idle() {
		
		if ((nIdle++ % blinkIdleCycles) == 0) {

			blinkIdleCycles = 1 + random.nextInt(1);
			
			new GingerBlinksAnimation().playAnimation();
		
		    // The repeating beep plays only when its timeout has passed since the last repeating
		    // beep.
		    if ((System.currentTimeMillis() - SuperstarsSoundGenerator.getInstance().getLastRepeatingBeepTime()) > SuperstarsSoundGenerator.ALL_DOLLS_DOMINANT_BEEP_TIMEOUT) {
				SuperstarsSoundGenerator.getInstance().playRepeatingSound(SuperstarsSoundGenerator.ALL_DOLLS_DOMINANT_BEEP_ID);
		    }
		}
		
	}

	private void openPuzzle() {
		Logger.debug("Opening PUZZLE progress");
		
		// In debug mode a piece is unlocked on every press, even without finished progress.
		if (main.getUserProgress().isProgressDone() || TalkingFriendsApplication.isInDebugMode()) {
			unlockNextPuzzlePiece();
		}
		
		if  (main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			main.checkAndOpenSoftView(ProgressPuzzleViewHelper.SOFT_VIEW_ID);
		} else if (main.getProgressPuzzleViewHelper().getNumOfPuzzleUnlocks() == 0) {
			if ((System.currentTimeMillis() - puzzleTutorialPlayTime) >= PUZZLE_TUTORIAL_PLAY_TIMEOUT) { 
				puzzleTutorialPlayTime = System.currentTimeMillis();
				main.checkAndOpenSoftView(ProgressPuzzleViewHelper.SOFT_VIEW_ID);
			} else {
				main.getSceneManager().getBaseScene().animateUncompletedButtons();
			}
		} else {
			main.checkAndOpenSoftView(ProgressPuzzleViewHelper.SOFT_VIEW_ID);
		}
	}

	public void resetAnimations() {
		new MasterPoseAnimation().playAnimation();
	}

	/**
	 * Opens the game wall soft view only when the helper reports it can be shown; otherwise the
	 * press is dropped.
	 */
	private void buttonGamewall() {
		if (main.getGamewallPublisherViewHelper().canShow()) {
			main.checkAndOpenSoftView(19873568);
		}
	}
	
	public long getWhistleTimeStamp() {
		return whistleStartTimeStamp;
	}	
	
	@Override
	public boolean shouldListen() {
		return true;
	}
	
	@Override
	public ListenAnimationFactory getListenAnimationFactory() {
		return listenAnimationFactory;
	}
	
	@Override
	public TalkAnimationFactory getTalkAnimationFactory() {
		return talkAnimationFactory;
	}
	
	@Override
	public SpeechAnimation getSpeechAnimation() {
		return new GingersBirthdaySpeechAnimation();
	}

	@Override
	public void onEvent(int eventId, Object params) {
		// Only event 12001 is handled, updating the game wall button's visibility; any other id
		// throws.
		switch (eventId) {
		case 12001:
			Logger.debug("BEE7 show in MainState: " + main.getGamewallPublisherViewHelper().canShow());
			main.getSceneManager().getBaseScene().showButtonGamewall(main.getGamewallPublisherViewHelper().canShow());
			break;
		default:
			throw new IllegalStateException("Unknown eventId = " + eventId);
		}
	}
	
	@Override
	public AnimatingThread newIdleAnimation() {
		// Each idle cycle may show a premium ad on entry, when allowed or in debug mode.
		return new IdleAnimation(main.getStateManager(), this, "masterPose", 0) {
			@Override
			public void onEntry() {
				super.onEntry();
				if (main.canShowPremium() || main.isInDebugMode()) {
					main.showPremium("o7_ad_pos_idle_anims");
				}
			}
		};
	}

}
