/*
 * Plays a vertical swipe that keeps looping between frames 9 and 28 only while swipes keep being
 * reported. stillSwiping records the current time. Each cycle at or past LOOP_END jumps back to
 * LOOP_START if that time is within the last 1.5 seconds.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.superstars.SuperstarAnimation;
import com.ixtenix.superstars.SuperstarsSoundGenerator;

public class VerticalSwipeAnimation extends SuperstarAnimation {

    private long lastSwipeTimeMs;
    private final int LOOP_START = 9;
    private final int LOOP_END = 28;

    public VerticalSwipeAnimation() {

    }

    @Override
    public void onEntry() {
        super.onEntry();

        loadImageDir("verticalSwipe");
        addAllImages();
        
        // set the looping sound
        getAnimationElt(9).setSound("swipe_loop");

    }

    @Override
    public void onPreCycle(int cycle) {
        if (cycle == 1) {
           SuperstarsSoundGenerator.getInstance().playSoundOR(11, 1);
        }
    }

    @Override
    public void onCycle(int cycle) {
        super.onCycle(cycle);
        // A swipe 1200 ms ago loops back to frame 9, while one 1600 ms ago lets the animation play
        // on. Before any stillSwiping call the stored time is 0, so it never loops.
        if (cycle >= LOOP_END) {
            long now = System.currentTimeMillis();
            if (now - lastSwipeTimeMs <= 1500) {
                jumpToFrame(LOOP_START);
            }
        }
    }

    public void stillSwiping() {
        lastSwipeTimeMs = System.currentTimeMillis();
    }

}
