/*
 * Builds every scene once around a single TouchZoneManager over the layout's scene view, and turns
 * the game state callbacks into scene onEnter and onExit calls. Most handlers check isEntered()
 * first, so a repeated callback does not enter or exit a scene twice. The main-exit and
 * eating-exit handlers instead assert the expected state with Spring's Assert, which throws
 * IllegalStateException. The base scene's init runs once, on the first main state entry, and the
 * base scene itself is entered through onMainStateEnteringContinue.
 */
package com.ixtenix.gingersbirthday.scene;

import android.widget.RelativeLayout;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthdayfree.R;

import org.springframework.util.Assert;

public class SceneManager {
	private boolean init;
	
	private final BaseScene baseScene;
	private final MainScene mainScene;
	private final CandleGameScene candleGameScene;
	private final SnackScene snackScene;
	private final FallDownScene fallDownScene;
	private EatingWithGingerScene eatingWithGingerScene;
	
	private TouchZoneManager touchZoneManager;
	
	public SceneManager(Main main) {
		RelativeLayout scene = (RelativeLayout)main.findViewById(R.id.scene);
		
		// Initialize the common touch zone manager
		this.touchZoneManager = new TouchZoneManager(main.getStateManager(), scene);
		
		// The main, candle game and eating scenes get the same TouchZoneManager, so all the zones
		// they register live in one manager.
		this.baseScene = new BaseScene(main, this);
		this.mainScene = new MainScene(main, this.touchZoneManager);
		this.candleGameScene = new CandleGameScene(main, scene, this.touchZoneManager);
		this.snackScene = new SnackScene(main, scene);
		this.fallDownScene = new FallDownScene(main);
		this.eatingWithGingerScene = new EatingWithGingerScene(main, this.touchZoneManager);
	}
	
	public BaseScene getBaseScene() {
		return baseScene;
	}
	
	private void init() {
		// Guarded by the init flag in onMainStateEnter. A second direct call would throw
		// IllegalStateException.
		Assert.state(!this.init, "Already initialized");
		baseScene.init();
		
		this.init = true;
	}
	
	public TouchZoneManager getTouchZoneManager() {
		return touchZoneManager;
	}
	
	public void onMainStateEnter(State prevState, boolean onResume) {
		if(!this.init) {
			init();
		}
		
		// Only the main scene is entered here; the base scene is handled by
		// onMainStateEnteringContinue.
		if(!mainScene.isEntered()) mainScene.onEnter();
	}
	
	public void onMainStateExit() {
		Assert.state(mainScene.isEntered(), "Main scene not entered");
		mainScene.onExit();
	}
	
	public void onMainStateEnteringContinue() {
		// If the base scene is already entered, only afterPreferencesChange() runs, so it is never
		// entered twice.
		if(!baseScene.isEntered()) {
			baseScene.onEnter();
		} else {
			baseScene.afterPreferencesChange();
		}
	}
	
	public void onCandleGameEnter(boolean onResume) {
		// On resume the candle game scene is not entered again; only a fresh state entry enters
		// it. The snack handler below follows the same rule.
		if(!onResume && !candleGameScene.isEntered()) candleGameScene.onEnter();
	}
	
	public void onCandleGameExit() {
		if(candleGameScene.isEntered()) candleGameScene.onExit();
	}
	
	public void onSnackStateExit() {
		if(snackScene.isEntered()) snackScene.onExit();
	}
	
	public void onSnackStateEnter(boolean onResume) {
		if(!onResume && !snackScene.isEntered()) snackScene.onEnter();
	}
	
	public void onFallDownStateExit() {
		fallDownScene.onExit();
	}
	
	public void onFallDownStateEnter() {
		if(!fallDownScene.isEntered()) fallDownScene.onEnter();
	}
	
	public void onEatingWithGingerStateExit() {
		// Requires the base and main scenes to be exited and the eating scene entered. Base is
		// re-entered before main, and the eating scene is exited last.
		Assert.state(!baseScene.isEntered(), "Base scene entered");
	    Assert.state(!mainScene.isEntered(), "Main scene entered");
		Assert.state(eatingWithGingerScene.isEntered(), "Eating scene not entered");

		baseScene.onEnter();
		mainScene.onEnter();
		eatingWithGingerScene.onExit();
	}
	
	public void onEatingWithGingerStateEnter() {
		// Base and main are exited first, which leaves the state that onEatingWithGingerStateExit
		// later asserts.
		if(baseScene.isEntered()) {
            baseScene.onExit();
        }

        if(mainScene.isEntered()) {
            mainScene.onExit();
        }

		if(!eatingWithGingerScene.isEntered()) {
			eatingWithGingerScene.onEnter();
		}
	}
	
	public EatingWithGingerScene getEatingWithGingerScene() {
		return eatingWithGingerScene;
	}

	public MainScene getMainScene() {
		return mainScene;
	}
	
	public CandleGameScene getCandleGameScene() {
		return candleGameScene;
	}
	
	public SnackScene getSnackScene() {
		return snackScene;
	}
	
	public FallDownScene getFallDownScene() {
		return fallDownScene;
	}
}
