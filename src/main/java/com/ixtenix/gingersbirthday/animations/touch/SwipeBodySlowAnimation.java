/*
 * Plays a slow body swipe whose frames are driven by outside calls rather than by time.
 * holdAtPosition pins the animation to a frame shifted by NUM_BODY_ZONES on every cycle.
 * resetSwipeBack instead moves the frame one step per cycle toward frame NUM_BODY_ZONES and quits
 * once it gets there. onEntry adds the images in a fixed order so that these shifted frame numbers
 * line up.
 */
package com.ixtenix.gingersbirthday.animations.touch;

public class SwipeBodySlowAnimation extends SwipeBaseAnimation {

	private static final int NUM_SWIPE_IMAGES = 16;
	
	public static final int NUM_BODY_ZONES = 6;
    
    private volatile boolean resetBack = false;

	private volatile int holdAtPos = -1;

	private volatile int resetBackPos = -1;
    
    
    public SwipeBodySlowAnimation() {
    	
        
    }
    
    @Override
    public void onEntry() {	
        super.onEntry();
        
        loadImageDir("horizontalSwipeBodyLeft");
        loadImageDir("masterPose");
        loadImageDir("horizontalSwipeBody");
     
        // Adds the six zone images in reverse order (5 down to 0) ahead of the others, which is
        // why callers' positions are shifted by NUM_BODY_ZONES.
        for(int i = NUM_BODY_ZONES - 1; i >= 0; i--) {
        	addImage(i);
        }
        addImage(NUM_SWIPE_IMAGES);
        
        
        addImages(NUM_SWIPE_IMAGES + 1, NUM_SWIPE_IMAGES + 7);
     
    }
    
    @Override
    public void onCycle(int cycle) {
        super.onCycle(cycle);

		if (resetBack) {
			// For example, a reset position of 9 shows frames 9, 8 and 7 and quits on the cycle it
			// reaches 6. The hold check below runs afterwards, so an active hold overrides the
			// reset frame in the same cycle.
			if (resetBackPos > NUM_BODY_ZONES) {
				jumpToFrame(resetBackPos--);

			} else if (resetBackPos < NUM_BODY_ZONES) {

				jumpToFrame(resetBackPos++);
			} else {

				quit();
			}
		}

		
		if (holdAtPos > -1) {
			jumpToFrame(holdAtPos);
		}

    }
    
    @Override
    public SwipeBodySlowAnimation getNextAnimation() {
        return hasFinished ? new SwipeBodySlowAnimation() : this;
    }
    
    @Override
    public void holdAtPosition(int position) {
    	// Position 0 maps to frame 6, the first frame after the zone frames.
    	holdAtPos = position + NUM_BODY_ZONES;
    	jumpToFrame(holdAtPos);
    }
    
    @Override
	public void resetSwipeBack(int currentFrame) {
		resetBack = true;
		resetBackPos = currentFrame + NUM_BODY_ZONES;
		jumpToFrame(resetBackPos);

	}

    public int getResetPos() {
    	return resetBackPos;
    }
    
}
