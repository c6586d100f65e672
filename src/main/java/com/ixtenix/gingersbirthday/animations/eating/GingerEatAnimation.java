/*
 * Builds Ginger's eating sequence from three image folders into one frame list, then steers
 * playback by list index. The chew section loops numOfChews times, and mode chooses whether the
 * meal ends plainly, with the mmm frames or with the lick frames. Intro, chew, outro and mode
 * sounds are each picked at random from three. When the animation finishes, it fires state action
 * 26 on the UI thread, but only if the eating-with-Ginger state is still current.
 */
package com.ixtenix.gingersbirthday.animations.eating;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;

import java.util.Random;

public class GingerEatAnimation extends SimpleAnimation {
    private static final int NUM_MMM_FRAMES = 12;
    private static final int NUM_LICK_FRAMES = 12;
    private static final int CHEW_LOOP_START = 17;
    private static final int CHEW_LOOP_END = 26;
    private static final int MMM_LAST = 47;
    private static final int EAT_END = 39;
    private static final int EAT_EFECT_START = 34;
    private static final int LICK_FIRST = 50;
    private static final int LICK_LAST = 61;

    private int numOfChews;

    Random random = new Random(System.currentTimeMillis());
    String[] soundIntro = {"gingerEatIntro01", "gingerEatIntro02", "gingerEatIntro03"};
    String[] soundMiddle = {"gingerEatMiddle01", "gingerEatMiddle02", "gingerEatMiddle03"};
    String[] soundOutro = {"gingerEatOutro01", "gingerEatOutro02", "gingerEatOutro03"};

    String[] soundMmm = {"eatMMM10", "eatMMM16", "eatMMM17"};
    String[] soundLicks = {"eatLicks02", "eatLicks05", "eatLicks10"};

    private int mode;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_LICK = 1;
    public static final int MODE_MMM = 2;

    public GingerEatAnimation(int mode, int numOfChews) {
        this.mode = mode;
        this.numOfChews = numOfChews;
    }

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("gingerEat");
        addImages(0, 34);

        loadImageDir("gingerEatMmm");
        addImages(EAT_END + 1, (EAT_END + 1) + NUM_MMM_FRAMES);

        loadImageDir("gingerEatLicks");
        addImages(53, 65);
        addImages(EAT_EFECT_START + 1, EAT_END - 1);

        Logger.debug("onEntry  mode: " + mode + " numOfChews " + numOfChews);

        // Sounds are attached by list position, so these constants must match the order of the
        // addImages calls above: position 0 gets an intro sound, CHEW_LOOP_START a chew sound and
        // LICK_LAST + 1 = 62 an outro sound.
        getAnimationElts().get(0).setSound(soundIntro[random.nextInt(3)]);
        getAnimationElts().get(CHEW_LOOP_START).setSound(soundMiddle[random.nextInt(3)]);
        getAnimationElts().get(LICK_LAST + 1).setSound(soundOutro[random.nextInt(3)]);

        //paralel sound and image
        if(mode == MODE_MMM) {
            // Position 35 is the same cycle at which onCycle makes its mode branch, so the mmm
            // sound starts as the mmm frames continue.
            getAnimationElts().get(EAT_EFECT_START + 1).setSound(soundMmm[random.nextInt(3)]);
        } else if(mode == MODE_LICK) {
            getAnimationElts().get(LICK_FIRST).setSound(soundLicks[random.nextInt(3)]);
        }
    }

    @Override
    public void onCycle(final int cycle) {
        super.onCycle(cycle);

        Logger.debug("cycle: " + cycle + " mode: " + mode + " numOfChews " + numOfChews);
        
        // Each pass through the chew section lowers numOfChews by one and sets a fresh chew sound
        // on each repeat. For example, 3 gives 3→2 jump, 2→1 jump, 1→0 continue, so three passes;
        // 0 or less still gives one pass.
        if(cycle == CHEW_LOOP_END + 1) {
        	numOfChews--;
        	if(numOfChews > 0) {
        		jumpToFrame(CHEW_LOOP_START);
        		getAnimationElts().get(CHEW_LOOP_START).setSound(soundMiddle[random.nextInt(3)]);
        	}
        }
        
        // Normal and lick modes branch at cycle 35 (EAT_END - 4). Normal skips straight to the
        // outro at 62, and lick jumps to LICK_FIRST = 50, whose frames then run into the outro.
        if(mode == MODE_NORMAL) {
            if(cycle == EAT_END - 4)
                jumpToFrame(LICK_LAST + 1);
        } else if (mode == MODE_MMM) {
            // (39 + 2 + 12 - 1) - 4 = 48, so mmm mode plays the frames from 35 to 48 before
            // jumping to the outro at 62.
            if(cycle == (EAT_END + 2  + NUM_MMM_FRAMES - 1) - 4)
                jumpToFrame(LICK_LAST + 1);
        } else if (mode == MODE_LICK) {
            if(cycle == EAT_END - 4)
                jumpToFrame(LICK_FIRST);
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
        postOnUi(new Runnable() {
            @Override
            public void run() {
                // The current state is checked when the posted task runs, so action 26 is not
                // fired if the user has left the eating state by then.
                if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState() == GingersBirthdayApplication.getMainActivity().getEatingWithGingerState())
                    GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(26);
            }
        });
    };
}
