/*
 * Handles the state after Ginger falls. Entry and exit notify the scene manager. onAction either
 * keeps the state for a set of ignored codes, plays a recovery animation, toggles engine
 * recording, or returns to the main state. A premium flag set by action 36 blocks a group of
 * otherwise exiting actions until the state is entered again, and any unlisted action throws.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.FallRecoverAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.SpeechAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

public class FallDownState extends State {

    private Main main;

    /**
     * Set by action 36 and cleared only in onEnter; while true, the guarded group of actions keeps
     * this state.
     */
    private boolean willShowPremium;

    public FallDownState(Main main) {
        this.main = main;
    }

    @Override
    public void onEnter(Integer previousStateEnum, State previousState) {
        super.onEnter(previousStateEnum, previousState);
        Logger.debug("previousState" + previousState + " " + previousStateEnum);

        main.getSceneManager().onFallDownStateEnter();

        // Cleared on each entry so a premium request from an earlier fall does not block leaving.
        willShowPremium = false;
    }

    @Override
    public void onExit(Integer nextStateEnum, State nextState) {
        super.onExit(nextStateEnum, nextState);
        main.getSceneManager().onFallDownStateExit();
    }

    @Override
    public AnimatingThread newIdleAnimation() {
        return null;
    }

    @Override
    public State onAction(int action) {
        State nextState;

        nextState = this;

        switch (action) {
        case -16:
            nextState = main.getMainState();
            break;

        // Accepted without effect; the state stays as is.
        case -5:
        case -3:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 15:
        case 23:
            break;

        case -2:
            nextState = main.getMainState();
            break;

        case 9:
            // Plays the recovery animation while staying in this state.
            fallRecover();
            break;

        case 10:
            nextState = main.getMainState();
            break;

        // leave only if the premium screen is not about to be shown
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
        case 17:
        case 18:
        case 21:
        case 33:
        case 34:
        case 38:
            // Because the flag persists until the next onEnter, every guarded action after 36 is
            // ignored.
            if (!willShowPremium) {
                nextState = main.getMainState();
            }
            break;

        case 20:
            // Toggles engine recording without changing state.
            Engine.getEngine().getRecorder().toggleRecording();
            break;
            
        case 36:
        	willShowPremiumScreen();
        	break;
            
        case 400:
        case 500:
            nextState = main.getMainState();
            break;

        default:
            // Any code not in this switch is treated as a programming error.
            throw new IllegalStateException("FallDownState unhandled action "
                    + action);
        }

        return nextState;
    }

    @Override
    public boolean shouldListen() {
        return false;
    }
    
    private void willShowPremiumScreen(){
    	willShowPremium = true;
    }

    private void fallRecover() {
        FallRecoverAnimation anim = new FallRecoverAnimation();

        anim.playAnimation();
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
