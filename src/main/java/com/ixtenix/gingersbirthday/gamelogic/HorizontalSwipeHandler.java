package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.SwipeBaseAnimation;
import com.ixtenix.gingersbirthday.animations.touch.SwipeBodyAnimation;
import com.ixtenix.gingersbirthday.animations.touch.SwipeBodySlowAnimation;
import com.ixtenix.gingersbirthday.animations.touch.SwipeHeadAnimation;
import com.ixtenix.gingersbirthday.animations.touch.SwipeHeadSlowAnimation;
import com.ixtenix.gingersbirthday.gestures.SlideGestureManager;
import com.ixtenix.util.Util;

public class HorizontalSwipeHandler {
    /**
     * Body slow swipe uses 2 * 6 + 1 = 13 frame zones, head uses 2 * 3 + 1 = 7; both odd so
     * frameToRotate has a middle frame.
     */
    private final int BODY_STATES = 6;
    private final int HEAD_STATES = 3;

    private Main main;
    /**
     * One field is shared by head and body swipes; resetSwipeAnimation quits and clears it.
     */
    private SwipeBaseAnimation swipeAnimation;

    private SlideGestureManager headSlideManager;
    private SlideGestureManager bodySlideManager;

    private boolean firstRun = true;

    // stores current swipe state
    // if > 0 - turning right
    // if < 0 - turning left
    private int swipeHeadState = 0;
    private int swipeBodyState = 0;

    public HorizontalSwipeHandler(Main main) {
        this.main = main;
    }

    public void swipeHead() {

    	// Kept in a field so resetHeadSwipe can later tell whether a head swipe happened.
    	headSlideManager = main.getSceneManager().getMainScene().getHeadSlideGestureManager();
    	
        // slow swipe > follow the finger on the animation
        if (headSlideManager.isInDragMode()) {

            // we'll need to know which frame of the animation we are on
            int state = frameToRotate(headSlideManager.getZoneWidth(), HEAD_STATES * 2 + 1,
                    headSlideManager.getCurrentLocationX());
            
            // if it's not the same as we were before the move, we have to make
            // the change
            if (state != swipeHeadState) {
                // Remembered so resetHeadSwipe can turn back from this offset.
                swipeHeadState = state;

                if (!(swipeAnimation instanceof SwipeHeadSlowAnimation)) {
                    // this should happen only once during the swipe ie. now we
                    // need to setup a new slow swipe animation
                    swipeAnimation = new SwipeHeadSlowAnimation();
                } else {
                    if (swipeAnimation instanceof SwipeHeadSlowAnimation) {
                        swipeAnimation = swipeAnimation.getNextAnimation();
                    }
                }
                // go to the destination frame.
                swipeAnimation.holdAtPosition(state);
                // Later moves only retarget the running animation, so it is started once.
                if (!Util.isAnimationRunning(swipeAnimation)) {
                    swipeAnimation.playAnimation();
                }
            }
        } else {
            // fast swipe > play the whole turn animation (turn left or right)
            SwipeHeadAnimation swipeHeadAnim = new SwipeHeadAnimation(headSlideManager
                    .getCurrentDirection(), headSlideManager.getCurrentSpeed());
            swipeHeadAnim.playAnimation();
        }
    }

    public void swipeBody() {
    	
    	// Kept in a field so resetBodySwipe can later tell whether a body swipe happened.
    	bodySlideManager = main.getSceneManager().getMainScene().getBodySlideGestureManager();
    	
        // same as swipeHead, for the body
        if (bodySlideManager.isInDragMode()) {
            int state = frameToRotate(bodySlideManager.getZoneWidth(), BODY_STATES * 2 + 1,
                    bodySlideManager.getCurrentLocationX());

            if (state != swipeBodyState) {
                swipeBodyState = state;
                
                if (!(swipeAnimation instanceof SwipeBodySlowAnimation)) {
                    swipeAnimation = new SwipeBodySlowAnimation();
                } else {
                    if (swipeAnimation instanceof SwipeBodySlowAnimation) {
                        swipeAnimation = swipeAnimation.getNextAnimation();
                    }
                }
                // Set before starting, so the animation opens at the right frame.
                swipeAnimation.holdAtPosition(state);
                if (!Util.isAnimationRunning(swipeAnimation)) {
                    swipeAnimation.playAnimation();
                }
            }

        } else {
            SwipeBodyAnimation swipeBodyAnim = new SwipeBodyAnimation(
            		bodySlideManager.getCurrentDirection());
            swipeBodyAnim.playAnimation();
        }
    }

    /**
     * If any swipe animation is being played, this method knows how to stop it
     * right away.
     */
    private void resetSwipeAnimation() {
        if (swipeAnimation != null) {
            swipeAnimation.quit();
            swipeAnimation = null;
        }
    }

    /**
     * Rotates the head until it heads back to its original state.
     */
    public void resetHeadSwipe() {
        // Does nothing unless swipeHead ran since the last reset, so a second call is a no-op.
        if (headSlideManager != null) {
            // if any swipe animation is running, let's stop it now.
            resetSwipeAnimation();

            // if the finger was still down when touch was released AND speed
            // was slow, then we need to follow the normal procedure for
            // slow swipe
            if ((headSlideManager.isInDragMode() && headSlideManager
                    .getCurrentSpeed() == 1)) {
                // Turns back from the last drag offset instead of restarting the turn.
                SwipeHeadSlowAnimation swipeHeadAnim = new SwipeHeadSlowAnimation();
                swipeHeadAnim.resetSwipeBack(swipeHeadState);
                swipeHeadAnim.playAnimation();
            } else {
                // if the finger wan't down anymore, we should play the standard
                // cleaning up animation
                SwipeHeadAnimation swipeHeadAnim = new SwipeHeadAnimation(
                        headSlideManager.getCurrentDirection(), headSlideManager
                                .getCurrentSpeed());
                if (swipeHeadState != 0) {
                    // swipeHeadState values represent an offset from default
                    // frame. 0 representing default frame and other numbers,
                    // other frames.

                    // Therefore we need to adjust swipeHeadState value back to
                    // normal frame:
                    // first, we need only positive numbers (abs), and we
                    // subtract 1 to get the proper frame
                    int playFrame = Math.abs(swipeHeadState) - 1;
                    // Example: state -2 or 2 starts at frame 1, state 3 at frame 2.
                    swipeHeadAnim.jumpToFrame(playFrame);
                }
                swipeHeadAnim.playAnimation();
            }
            
            // make sure that swipeHeadState is set back to 0, so any future
            // gestures will work properly. 0 means that no head swipe is being
            // played at the moment.
            swipeHeadState = 0;
            // Gesture state is read above before it is cleared here.
            headSlideManager.resetGestureState();
            headSlideManager = null;
        }
    }

    /**
     * Rotates the body until it heads back to its original state.
     */
    public void resetBodySwipe() {
        if (bodySlideManager != null) {

            // if any swipe animation is running, let's stop it now.
            resetSwipeAnimation();
            // Built from the direction before resetGestureState clears it.
            SwipeBodyAnimation swipeBodyAnim = new SwipeBodyAnimation(
            		bodySlideManager.getCurrentDirection());
            swipeBodyAnim.resetSwipe(swipeBodyState);

            swipeBodyAnim.playAnimation();
            
            // similar to head swipe - make sure swipeBodyState is set back to 
            // default state, so any future gestures will work properly
            swipeBodyState = 0;
            bodySlideManager.resetGestureState();
            bodySlideManager = null;
        }
    }

    /**
     * When the user drags the finger with a slow speed, we tell the gesture
     * manager to positively notify us with every change of location. When
     * notified, we need to know which frame of the turn animation we'll have to
     * be on and here we do the math.
     * 
     * @param zoneWidth
     *            width of the swipe zone
     * @param numFrames
     *            number of frames available to animate the action
     * @param currentDist
     *            how far along the user has swiped
     * @return swipe state as an offset from the median frame, 0 for an even
     *         number of frames
     */
    private int frameToRotate(int zoneWidth, int numFrames, int currentDist) {
        // An even frame count has no middle frame, so 0 is returned.
        if (numFrames % 2 == 0) {
            return 0;
        }

        // Stays 0 for any position none of the branches below match.
        int res = 0;

        // width of each frame
        int pieceWidth = zoneWidth / numFrames;

        // which is the median frame
        int halfNumPieces = (numFrames - 1) / 2;

        /*
         * For example, look at the head turn: 7 frames, and we have to make
         * sure they all get a piece of the zone. The median frame is the
         * default one and has a swipe state of 0.
         * 
         * Frames:     0-1-2-3-4-5-6
         * States:    -3-2-1-0 1 2 3
         * 
         * Negative states turn left, positive states turn right.
         */

        if (currentDist < pieceWidth) {
            // at the extreme left so turn left at maximum
            res = halfNumPieces * -1;
        } else if (currentDist < zoneWidth / 2) {
            // in the left half of the zone, check which middle frame it is
            for (int i = 1; i < halfNumPieces; ++i) {
                // Example with zoneWidth 700 and 7 frames: pieceWidth is 100, so 150 gives -2 and
                // 250 gives -1.
                if ((i * pieceWidth <= currentDist)
                        && (currentDist < (i + 1) * pieceWidth)) {
                    res = (halfNumPieces - i) * -1;
                    break;
                }
            }
        }else if (halfNumPieces * pieceWidth <= currentDist && currentDist < (halfNumPieces+1) * pieceWidth){
        	res=0;
        }else if (currentDist < (numFrames - 1) * pieceWidth) {
            // in the right half of the zone, check which middle frame it is
            for (int i = 1; i < halfNumPieces; ++i) {
                // Right-half pieces start after the middle one, e.g. 450 gives 1 and 550 gives 2
                // for 700 wide.
                int neededi = i + halfNumPieces;
                if ((neededi * pieceWidth <= currentDist)
                        && (currentDist < (neededi + 1) * pieceWidth)) {
                    res = i;
                    break;
                }
            }
        } else if (currentDist >= (numFrames - 1) * pieceWidth) {
            // at extreme right, most right half frame
            res = halfNumPieces;
        }

        return res;
    }
    
    /** converts from swipeState value to actual frame to show
     * 
     * @param swipeState
     * @param gestureDirection
     * @return frame index to go to
     */
    private int stateToFrame(int swipeState, int gestureDirection) {
    	if (gestureDirection == 1) {
    		return Math.abs(swipeState + 1);
        } else if (gestureDirection == 2) {
        	return Math.abs(swipeState - 1);
        } else {
        	return 0;
        }
    }
}
