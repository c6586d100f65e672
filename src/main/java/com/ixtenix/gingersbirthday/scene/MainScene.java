/*
 * Runs the main scene. On the first onEnter it finds the whistle button, registers head, body,
 * flag, debug and full-screen touch zones with the shared TouchZoneManager, and attaches slide
 * gestures to the head and body zones. Every onEnter then asks Main to fetch an interstitial, load
 * premium, show ads, start the message queue, maybe load offers and load a clip. onExit hides the
 * whistle progress and ads and stops the queue. The whistle progress bar reads UserProgress and is
 * hidden once all puzzles are unlocked; finishing the whistle animates the button and asks the
 * base scene to open the next puzzle part.
 */
package com.ixtenix.gingersbirthday.scene;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtenix.ads.R;
import com.ixtenix.engine.touchzone.Gesture;
import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.TouchZones;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.gestures.SlideGestureManager;
import com.ixtenix.gingersbirthday.view.HorizontalProgressBar;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.scenes.Scene;

public class MainScene extends Scene {

	private Main main;
	private HorizontalProgressBar progressBar;
	private ImageView whistleButton;

	private final TouchZoneManager touchZoneManager;
	private SlideGestureManager headSlideManager;
	private TouchZone headBackZone;
	private TouchZone bodyZone;
	private SlideGestureManager bodySlideManager;
	private TouchZone headZone;
	private TouchZone flagZone;

	private TouchZone debugZone;

	/**
	 * Set at the end of init(), so the zones and the whistle button are created only once, on the
	 * first onEnter. The zone and whistle methods below read fields that are null until then.
	 */
	private boolean init;

	private UserProgress userProgress;

	public MainScene(Main main, TouchZoneManager touchZoneManager) {
		this.main = main;
		this.touchZoneManager = touchZoneManager;		
		progressBar = (HorizontalProgressBar) main.findViewById(R.id.progressBar);
		userProgress = main.getUserProgress();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if(!init) {
			init();
		}
		
		main.fetchInterstitialWithScene("main");
		main.loadPremium();
		
		main.showAds();

		// Paired with stopProcessing() in onExit, so the message queue is processed only while
		// this scene is entered.
		MainProxy.messageQueue.startProcessing(main);
		
		main.loadOffersMaybe();

		loadClip();
	}

	/**
	 * Forwards to Main only while the scene is entered. Calls made while it is exited are dropped,
	 * not queued.
	 */
	public void loadClip() {
		if(isEntered()) {
			main.loadClip();
		}
	}

	@Override
	public void onExit() {
		// Called before super.onExit(), while isEntered() still holds, because
		// setWhistleProgressVisible does nothing otherwise.
		setWhistleProgressVisible(false);
		
		super.onExit();
		
		main.hideAds();

		MainProxy.messageQueue.stopProcessing();
	}

	private void init() {
		initButtonsAndTouchZones();
		// Runs after initButtonsAndTouchZones(), which creates debugZone. Outside debug mode the
		// zone is GONE.
		debugZone.setVisibility(TalkingFriendsApplication.isInDebugMode() ? View.VISIBLE : View.GONE);
		main.mBannerView = (FrameLayout) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.main_banner_view);
		init = true;
	}

	private void initButtonsAndTouchZones() {
		whistleButton = (ImageView) main.findViewById(com.ixtenix.gingersbirthdayfree.R.id.whistleButton);
		
		headBackZone = new TouchZone(main);
		touchZoneManager.addTouchZone(headBackZone, TouchZones.FULL_SCREEN2);
		headBackZone.newGesture(new Gesture(headBackZone) {
				// It only watches for the head slide's release: a touch that starts on it goes to the views under it.
				@Override
				protected boolean takesTouch() {
					return false;
				}

				@Override
				protected void processEvent(int pid, int action, int x, int y) {
					// A touch within 20 px of this zone's bottom edge counts like a release. For
					// example, with a height of 800, y = 785 is above 780 and qualifies.
					boolean onBottomCommands = false;
					if(headBackZone != null) {
						onBottomCommands = y > (headBackZone.getHeight() - 20); // FIXME HACK
					}
					// Action 4 is cancelled only if the head slide has already left its zone.
					// Otherwise the event is ignored.
					if((action == MotionEvent.ACTION_UP || onBottomCommands) && headSlideManager != null && headSlideManager.isOutOfZone()) {
						main.getStateManager().cancelAction(4);
						return;
					}
				}

				@Override
				protected void cancelEvent(int pid, int action, int x, int y) {
					super.cancelEvent(pid, action, x, y);
					if(bodyZone != null) {
						int locationOnScreen[] = new int[2];
						bodyZone.getLocationOnScreen(locationOnScreen);
						// Both the x and the y test must fail against the body zone's screen
						// rectangle. For a body at (100,200) sized 300x400, the point (50,700)
						// cancels, while (50,300) does not because its y lies inside.
						if((x < locationOnScreen[0] || x > locationOnScreen[0] + bodyZone.getWidth()) &&
							   (y < locationOnScreen[1] || y > locationOnScreen[1] + bodyZone.getHeight()) &&
							   headSlideManager != null && headSlideManager.isOutOfZone()) {
							main.getStateManager().cancelAction(4);
						}
					}
				}
			});

		flagZone = new TouchZone(main);
		touchZoneManager.addTouchZone(flagZone, TouchZones.FLAGS);
		// The flag zone is registered both as a touch zone and as click zone 6.
		touchZoneManager.addClickZone(flagZone, 6);
		
		bodyZone = new TouchZone(main);
		touchZoneManager.addTouchZone(bodyZone, TouchZones.BODY);
		headZone = new TouchZone(main);
		touchZoneManager.addTouchZone(headZone, TouchZones.HEAD);

		headSlideManager = new SlideGestureManager(touchZoneManager, headZone, 4, 4, 7,
			1);
		// Set before the gesture is attached to headZone. headBackZone reads isOutOfZone() from
		// this manager.
		headSlideManager.customOutOfZone(true);
		headZone.newGesture(headSlideManager);

		bodySlideManager = new SlideGestureManager(touchZoneManager, bodyZone, 3, 3, 7,
			2);
		bodyZone.newGesture(bodySlideManager);

		//FOR TESTING
		debugZone = new TouchZone(main);
		touchZoneManager.addTouchZone(debugZone, TouchZones.DEBUG);
		touchZoneManager.addClickZone(debugZone, -5);
	}

	/**
	 * Hides all touch zones on the main scene.
	 */
	public void hideAllTouchZones() {
		// Only the flag, body and head zones change; the full-screen and debug zones keep their
		// visibility. Both this method and showAllTouchZones need the first onEnter to have run.
		flagZone.setVisibility(View.GONE);
		bodyZone.setVisibility(View.GONE);
		headZone.setVisibility(View.GONE);
	}

	/**
	 * Shows previously hidden touch zones on the main scene.
	 */
	public void showAllTouchZones() {
		flagZone.setVisibility(View.VISIBLE);
		bodyZone.setVisibility(View.VISIBLE);
		headZone.setVisibility(View.VISIBLE);
	}

	public void setWhistleProgressVisible(boolean visible) {
		Logger.debug("WHISTLE", "entered: " + isEntered());
		if(isEntered()) {
			// With every puzzle unlocked the bar is hidden whatever visible says, and the progress
			// is not refreshed.
			if(main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
				progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_whistle); 
			} else {
				if(visible) {
					progressBar.show(com.ixtenix.gingersbirthdayfree.R.drawable.pb_whistle, com.ixtenix.gingersbirthdayfree.R.drawable.pb_ending_line_whistle, userProgress.getWhistlingProgress());
				} else {
					progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_whistle); 
				}
				// Pushes the current progress after show or hide, so a reshown bar is not left
				// with an old value.
				onWhistleProgressChange();
			}
		}
	}

	public void onWhistleProgressChange() {
		// Unlike setWhistleProgressVisible, this does not check isEntered().
		int whistlingProgress = userProgress.getWhistlingProgress();
		Logger.debug("WHISTLE" + whistlingProgress);
		progressBar.setCompleted(whistlingProgress);
	}

	public void onWhistlingComplete() {
		if(!main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			// getDrawable() is cast to AnimationDrawable, so this resource must be an animation.
			// The next puzzle part is opened only while some puzzle is still locked.
			whistleButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.whistle_button_animation);
			AnimationDrawable anim = (AnimationDrawable) whistleButton.getDrawable();
			anim.start();
			main.getSceneManager().getBaseScene().openNextPuzzlePart(BaseScene.OpenCandlesFromType.WHISTLE);
		}
	}

	public TouchZoneManager getTouchZoneManager() {
		return touchZoneManager;
	}

	public SlideGestureManager getHeadSlideGestureManager() {
		return headSlideManager;
	}

	public SlideGestureManager getBodySlideGestureManager() {
		return bodySlideManager;
	}

	public TouchZone getBodyZone() {
		return bodyZone;
	}

	public TouchZone getHeadZone() {
		return headZone;
	}

	public TouchZone getFlagZone() {
		return flagZone;
	}

}
