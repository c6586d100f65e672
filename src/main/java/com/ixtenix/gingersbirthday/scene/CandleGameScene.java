/*
 * Runs the candle mini-game as a scene. On enter it creates and starts a MainCakeView, hides the
 * main scene's body and flag zones and the base scene's buttons, shows ads, plays a looping song
 * and shows the candle-game progress bar. On exit it undoes each of these and logs the number of
 * lit candles. candleCount starts at 0 on each entry and grows through increaseCandleCount. When
 * the user's progress reports its first completion, the animated puzzle button appears and the
 * next puzzle part opens.
 */
package com.ixtenix.gingersbirthday.scene;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.ads.R;
import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;
import com.ixtenix.gingersbirthday.view.HorizontalProgressBar;
import com.ixtenix.gingersbirthday.view.MainCakeView;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.scenes.Scene;

public class CandleGameScene extends Scene {
	
	private Main main;
	private MainCakeView mainView;
	
	private TouchZoneManager touchZoneManager;
	
	private ViewGroup scene;
	
	private MediaPlayer mediaPlayer;
	
	private int candleCount;
	
	private HorizontalProgressBar progressBar;
	
	private UserProgress userProgress;
	
	//puzzle button on open Cake part animation
	private ImageView candleGameButton;
	
	//display number of lit candles
	private TextView candleCounter;
	private RelativeLayout puzzleButtonWrapper;
	
	private ImageView candleGameCloseButton;
	
	public CandleGameScene(Main main, ViewGroup scene, TouchZoneManager touchZoneManager) {
		this.main = main;
		this.scene = scene;
		this.touchZoneManager = touchZoneManager;
		
		progressBar = (HorizontalProgressBar)main.findViewById(R.id.progressBar);
		
		userProgress = main.getUserProgress();
		
		candleGameButton = (ImageView)scene.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleGameButton);
		
		candleCounter= (TextView)scene.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleCounter);
		// If the font asset cannot be loaded, the exception is ignored and the counter keeps its
		// default typeface.
		try {
			 Typeface myTypeface = Typeface.createFromAsset(main.getAssets(),"fonts/Grobold.ttf");
			 candleCounter.setTypeface(myTypeface);
			}
			catch(Exception e) {
				
			}
		
		 puzzleButtonWrapper = (RelativeLayout)scene.findViewById(com.ixtenix.gingersbirthdayfree.R.id.puzzleButtonWrapper);
		 
		 candleGameCloseButton = (ImageView)scene.findViewById(com.ixtenix.gingersbirthdayfree.R.id.candleGameCloseButton);
		 
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		
		init();
		setCandleGameProgressVisible(true);
		
		hideTouchZones();
		main.showAds();
		
		
		setCandleGameCounter();
		
	}
	
	private void setCandleGameCounter() {
		candleCounter.setText(""+candleCount);
	}
	
	private void init() {
		// The count is reset on every entry, so the analytics value logged on exit covers one
		// visit only.
		candleCount =0;
		mainView = new MainCakeView(main);
		mainView.setup();
		// Index 0 puts the cake view first among the scene's children, so it is drawn behind the
		// others.
		scene.addView(mainView, 0);
		mainView.startGame();
		
		candleGameCloseButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only ACTION_DOWN while the scene is entered is consumed; any other event returns
				// false and passes on.
				if (isEntered()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						
							main.getStateManager().fireAction(30);
						
						return true;
					}
				}
				return false;
			}
		});
		
		// Restores the static counter background in case startCandleCounterAnimation swapped it in
		// on an earlier visit.
		candleCounter.setBackgroundResource(com.ixtenix.gingersbirthdayfree.R.drawable.candle_counter);
		
		main.getSceneManager().getBaseScene().hideAllButtonsForCandleScene();
		
		mediaPlayer = MediaPlayer.create(main, com.ixtenix.gingersbirthdayfree.R.raw.song3_adjusted3);
		// MediaPlayer.create returns null when the player cannot be created, so the song is
		// skipped in that case.
		if (mediaPlayer!=null) {
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		
		main.hideAds();
		
		setCandleGameProgressVisible(false);
		
		showTouchZones();
		cleanup();
	}

	private void hideTouchZones() {
		main.getSceneManager().getMainScene().getBodyZone().setVisibility(View.GONE);
		main.getSceneManager().getMainScene().getFlagZone().setVisibility(View.GONE);
	}
	
	private void showTouchZones() {
		main.getSceneManager().getMainScene().getBodyZone().setVisibility(View.VISIBLE);
		main.getSceneManager().getMainScene().getFlagZone().setVisibility(View.VISIBLE);
	}
	
	private void cleanup() {
		scene.removeView(mainView);
		mainView.stopGame();
		// The label is built from the mode and the number of unlocked candles, and the value is
		// the lit count: regular mode with 3 unlocked candles and 7 lit logs "regularCandle3" with
		// "7".
		Analytics.logEvent("CandleGame", 
				(TalkingFriendsApplication.isChildMode() ? "child":"regular")+"Candle" + main.getGingersItemsManager().unlockedCandles.size(), ""+candleCount);
		mainView.cleanup();
		mainView = null;
		
		touchZoneManager.removeButtonZone(com.ixtenix.gingersbirthdayfree.R.id.candleGameCloseButton);
		candleGameCloseButton.setOnTouchListener(null);
		
		main.getSceneManager().getBaseScene().showAllButtonsAfterCandleGame();
		
		// The player is released but the field keeps the reference; init creates a new player on
		// the next entry.
		if (mediaPlayer!=null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	public void setCandleGameProgressVisible(boolean visible) {
		boolean areAllPuzzlesUnlocked = main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked();
		
		// Once all puzzles are unlocked, the bar is hidden whatever the argument is.
		if (areAllPuzzlesUnlocked) {
			progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_cake);
		} else {
			if (visible) {
				progressBar.show(com.ixtenix.gingersbirthdayfree.R.drawable.pb_cake,
						com.ixtenix.gingersbirthdayfree.R.drawable.pb_ending_line_cake,
						userProgress.getCandleGameProgress());
			} else {
				progressBar.hide(com.ixtenix.gingersbirthdayfree.R.drawable.pb_cake);
			}
			
			// Runs on hide as well as on show, so leaving the scene also refreshes the bar and the
			// counter and can trigger completion.
			onCandleGameProgressIncrease();
		}
	}
	
	public void onCandleGameProgressIncrease() {
		int candleGameProgress = userProgress.getCandleGameProgress();
		Logger.debug("Candle game progress: " + candleGameProgress);	
		progressBar.setCompleted(candleGameProgress);
		
		
		setCandleGameCounter();
		
		// Progress is raised by one before onCandleGameComplete runs.
		if (userProgress.isCandleGameFirstCompleted()) {
			userProgress.increaseCandleGameProgress(1);
			onCandleGameComplete();
		}
		
	}
	
	public void onCandleGameComplete() {
		// Does nothing unless the base scene is entered and some puzzle is still locked.
		if (main.getSceneManager().getBaseScene().isEntered() && !main.getProgressPuzzleViewHelper().areAllPuzzlesUnlocked()) {
			
			puzzleButtonWrapper.setVisibility(View.VISIBLE);
			candleGameButton.setVisibility(View.VISIBLE);
			
			candleGameButton.setImageResource(com.ixtenix.gingersbirthdayfree.R.drawable.candle_game_button_animation);
			// The cast needs the button resource to be an animation-list drawable.
			AnimationDrawable anim = (AnimationDrawable)candleGameButton.getDrawable();
			anim.start();
			
			main.getSceneManager().getBaseScene().openNextPuzzlePart(BaseScene.OpenCandlesFromType.CANDLE_GAME);
			
			
		}
	}
	
	
	public void startCandleCounterAnimation() {
		candleCounter.setBackgroundResource(com.ixtenix.gingersbirthdayfree.R.drawable.candle_counter_animation);
		AnimationDrawable candleCounterAnimation = (AnimationDrawable)candleCounter.getBackground();
		candleCounterAnimation.start();
	}
	
	public void increaseCandleCount() {
		candleCount++;
	}
	
	public void requireExit() {
		requireExit(null);
	}
	
	/**
	 * mainView is copied into v, so the callback still reaches the same view if cleanup clears
	 * mainView before the clap ends; r runs before demandExit, and nothing happens when no cake
	 * view exists.
	 */
	public void requireExit(final Runnable r) {
		if (mainView != null) {
			final MainCakeView v = mainView; 
			mainView.clapThenExecute(new Runnable() {
				@Override
				public void run() {
					if (r != null) {
						r.run();
					}
					v.demandExit();
				}
			});
		}
	}

	public void disableCandles() {
		if (mainView != null) {
			mainView.disableCandles();
		}
	}
}
