/*
 * Runs the eat-with-Ginger mode. On entry it resets chew tracking, starts a chew animation, plays
 * a sound and stamps the entry time. On exit it logs the time spent as a rounded base-2 logarithm.
 * Action 26 plays the next randomly sized chew, and 25 plays the end-of-eating animation unless it
 * is already current. Every other action returns to the main state. Chews add up across
 * animations; once the running total reaches five, one of two alternate eating animations plays
 * and the total restarts.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.util.Log;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.analytics.GingersBirthdayFlurryConstants;
import com.ixtenix.gingersbirthday.animations.eating.GingerEatAnimation;
import com.ixtenix.gingersbirthday.animations.eating.GingerEatEndAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;
import com.ixtenix.talkingfriends.Analytics;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

import java.util.Random;

public class EatingWithGingerState extends State {
    private Random random = new Random(System.currentTimeMillis());

    private Main main;

    /**
     * Last animation started; action 25 checks it to avoid restarting the end animation.
     */
    private AnimatingThread eatingAnimation;

    private int chewCount;

    /**
     * Chew count of the previous animation, kept so two 3-chew animations never play in a row.
     */
    private int lastNumOfChews;
    
    private long analyticsTimestamp;

    /**
     * Running chew total at which the alternate eating animation variants play.
     */
    private static final int CHEW_COUNT_EFECT = 5;

    public EatingWithGingerState(Main main) {
        this.main = main;
    }

    @Override
    public void onEnter(Integer previousStateEnum, State previousState) {
        super.onEnter(previousStateEnum, previousState);
        Logger.debug("previousState" + previousState + " " + previousStateEnum);

        main.getSceneManager().onEatingWithGingerStateEnter();

        // init() starts the first chew animation before the sound plays and the timer starts.
        init();
        SuperstarsSoundGenerator.getInstance().playSound(6);
        resetAnalytics();
    }

    @Override
    public void onExit(Integer nextStateEnum, State nextState) {
        super.onExit(nextStateEnum, nextState);
        main.getSceneManager().onEatingWithGingerStateExit();
        logEatingStateExit();
    }

    @Override
    public AnimatingThread newIdleAnimation() {
        return null;
    }

    @Override
    public State onAction(int action) {
        State nextState = this;

        switch (action) {
        case -2:
            // Action -2 resets the main state's animations and then falls through to 24's
            // transition.
            main.getMainState().resetAnimations();
            // falls through
        case 24:
            nextState = main.getMainState();
            break;

        case 25:
            // Skips a second end animation while one is already the current animation.
            if (!(eatingAnimation instanceof GingerEatEndAnimation)) {
                eatingAnimation = new GingerEatEndAnimation();
                eatingAnimation.playAnimation();
            }
            break;
            
        case 26:
            playEatingAnim();
            break;

        default:
            // Unknown actions leave to the main state instead of throwing.
            nextState = main.getMainState();
            break;
        }
        return nextState;
    }

    @Override
    public boolean shouldListen() {
        return false;
    }

    private void init() {
        eatingAnimation = null;
        // Starting at 1 lets the first animation be a 3-chew one.
        lastNumOfChews = 1;
        chewCount = 0;
        playEatingAnim();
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

    private void playEatingAnim() {
        Log.d("playEatingAnim", "called");
        int numOfChews;

        // About 80% of the time this picks 1 or 2 chews with equal odds, otherwise 3.
        if (random.nextFloat() < 0.8) {
            numOfChews = (random.nextInt(2) + 1);
        } else {
            numOfChews = 3;
        }

        // A 3 right after a 3 is re-rolled to 1 or 2.
        if ((numOfChews == 3) && (lastNumOfChews == 3)) {
            numOfChews = (random.nextInt(2) + 1);
        }

        lastNumOfChews = numOfChews;

        chewCount += numOfChews;

        // Example: from a total of 2, a 3-chew pick makes 5, which resets the total and plays
        // variant 1 or 2 with even odds; a 2-chew pick makes 4 and plays variant 0.
        if (chewCount >= CHEW_COUNT_EFECT) {
            chewCount = 0;
            if (random.nextFloat() < 0.5) {

                eatingAnimation = new GingerEatAnimation(1, numOfChews);
                eatingAnimation.playAnimation();
            } else {
                eatingAnimation = new GingerEatAnimation(2, numOfChews);
                eatingAnimation.playAnimation();
            }
        } else {
            eatingAnimation = new GingerEatAnimation(0, numOfChews);
            eatingAnimation.playAnimation();
        }
    }

    public void logEatingStateExit() {
        // Example: 10 s gives log2(10) ≈ 3.32, logged as 3; under one second logs -1.
        float duration = (System.currentTimeMillis() - analyticsTimestamp) / 1000f;
        long timeLog2 = -1;

        if (duration >= 1) {
            timeLog2 = Math.round(Math.log(duration) / Math.log(2));
        }
        Analytics.logEvent("EatWithMe",
                new Object[]{GingersBirthdayFlurryConstants.timeLog2Parameter, Long.valueOf(timeLog2)});
        // Restarting the timestamp means a later call measures from this exit.
        resetAnalytics();
    }
    
    private void resetAnalytics() {
        analyticsTimestamp = System.currentTimeMillis();
    }
}
