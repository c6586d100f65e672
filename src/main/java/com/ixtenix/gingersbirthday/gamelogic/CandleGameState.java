/*
 * Runs the candle-blowing mini game as a state. Entering and leaving it notify the scene manager.
 * onAction maps each action code to one of four outcomes: staying, returning to the main state,
 * checking main-state progress, or recording a candle press. Idle ticks play random cake glance or
 * blink animations. Each candle press adds a fixed amount to the user's candle game progress and
 * tells the scene to add a candle. The state supplies no listen, talk or speech animations and
 * never listens.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.scene.CandleGameScene;
import com.ixtenix.gingersbirthday.view.MainCakeView;
import com.ixtenix.talkingfriends.animations.IdleAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

import java.util.Random;

public class CandleGameState extends State {


    /**
     * Seeded from the clock, so the idle animation picks differ between runs.
     */
    private Random random = new Random(System.currentTimeMillis());

    private Main main;

    private UserProgress userProgress;
    private CandleGameScene scene;
    private int nIdle;
    /**
     * Number of idle ticks between cake animations; it is drawn again in idle() each time one
     * plays.
     */
    private int blinkIdleCycles = random.nextInt(1) + 1;

    /**
     * Progress added to the user's candle game total on each candle press (action 32).
     */
    private static final int CAKE_PROGRESS = 20;

    public CandleGameState(Main main) {
        this.main = main;
        userProgress = main.getUserProgress();
        scene = main.getSceneManager().getCandleGameScene();
    }

    @Override
    public void onEnter(Integer previousStateEnum, State previousState) {
        super.onEnter(previousStateEnum, previousState);
        Logger.debug("previousState" + previousState + " " + previousStateEnum);
        // previousStateEnum is unboxed here, so it must not be null; the scene is told whether the
        // previous state enum was -2.
        main.getSceneManager().onCandleGameEnter(previousStateEnum.intValue() == -2);
        main.getMainState().resetAnimations();
    }

    @Override
    public void onExit(Integer nextStateEnum, State nextState) {
        super.onExit(nextStateEnum, nextState);
        main.getSceneManager().onCandleGameExit();
    }
    
    @Override
    public AnimatingThread newIdleAnimation() {
        return new IdleAnimation(main.getStateManager(), this, "gingerCandleBlow", 3);
    }

    @Override
    public State onAction(int action) {
        // Defaults to staying in this state; only -2, 21 and 30 switch back to the main state.
        State nextState = this;

        switch (action) {
        case IdleAnimation.ACTION_IDLE:
            idle();
            break;

        case -2:
            nextState = main.getMainState();
            break;

        // These codes are accepted but ignored; any code not listed in this switch ends in the
        // IllegalStateException below.
        case 1:
        case 2:
        case 3:           
        case 4:
        case 5:
        case 6:
        case 7:
        case 16:
        case 23:
        case 33:
            break;
            
        case 14:
            // Action 14 keeps this state but asks the main state to run its progress-done check.
            main.getMainState().checkProgressDoneAndOpenPuzzle();
            break;

        case 21:
        case 30:
            nextState = main.getMainState();
            break;
            
        case 32:
            onCandlePress();
            break;

        case 37:
            scene.requireExit();
            break;


        default:
            throw new IllegalStateException("Unhandeled action triggered on " + getClass().getName() + ": " + action);
        }
        return nextState;
    }

    @Override
    public boolean shouldListen() {
        return false;
    }

    private void idle() {
        // The post-increment means the first idle tick (nIdle 0) passes this test, since 0 modulo
        // any positive count is 0.
        if (nIdle++ % blinkIdleCycles == 0) {
            blinkIdleCycles = random.nextInt(1) + 1;

            SimpleAnimation anim = null;
            // nextInt(3) yields 0, 1 or 2, so every branch assigns anim and it is never null
            // below.
            switch (random.nextInt(3)) {
            case 0:
                anim = new MainCakeView.CakeLookRightAnimation();
                break;

            case 1:
                anim = new MainCakeView.CakeLookLeftAnimation();
                break;

            case 2:
                anim = new MainCakeView.CakeBlinkAnimation();
                break;
            }
            
            anim.setActionPriority(10);
            anim.playAnimation();
        }
    }

    private void onCandlePress() {
        // Progress is recorded first, then the scene adds a candle and reacts to the increase.
        userProgress.increaseCandleGameProgress(CAKE_PROGRESS);
        scene.increaseCandleCount();
        scene.onCandleGameProgressIncrease();
    }
    
    
    @Override
    public ListenAnimationFactory getListenAnimationFactory() {
        return null;
    }

    @Override
    public TalkAnimationFactory getTalkAnimationFactory() {
        return null;
    }

    @Override
    public SpeechAnimation getSpeechAnimation() {
        return null;
    }
}
