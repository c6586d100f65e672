/*
 * Drives the eating sequence. The mouth can first be held open at a small, medium or full frame.
 * An optional intro sound widens the mouth over a 200 ms window. biteIt, or a drop above the
 * mouth, skips ahead to frame 6, where an eat sound plays. Callers change state through
 * setFirstFrame, biteIt, eatSnack and setDropAboveMouth, and onCycle reads those volatile flags on
 * each frame. When the run finishes, onFinished posts to the UI handler, which fires action 28
 * only while the snack state is still current.
 */
package com.ixtenix.gingersbirthday.animations.snack;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Random;

public class SnackEatAnimation extends SimpleAnimation {


	private volatile boolean justOpenWide = false;
	/**
	 * Frame to hold on, from 0 to 2, or -1 for no hold; the intro window also raises it one step
	 * per cycle.
	 */
	public volatile int holdOnFrame = -1;
	private volatile boolean holdOnOpenMouth;
	private volatile boolean playIntroSound = false;
	private Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Frames 0, 1 and 2 of gingerSnackEat show the mouth small, medium and fully open.
	 */
	private static final int MEDIUM_MOUTH_OPEN_FRAME = 1;
	private static final int SMALL_MOUTH_OPEN_FRAME = 0;
	private static final int FULL_MOUTH_OPEN_FRAME = 2;
	
	private int eatIntroCount = 0;
	private volatile long eatIntroTimer;
	private volatile boolean eatIntroRunning;
	private String[] snackEatSounds = {"snackEat1", "snackEat2", "snackEat3"};
	private String[] snackIntroSounds = {"snackIntro02", "snackIntro05"};
	private volatile boolean biteIt = false;
	private volatile boolean dropAboveMouth;

	public SnackEatAnimation() {
		super();
	}
	
	public SnackEatAnimation(boolean holdOnOpenMouth) {
		super();
		this.holdOnOpenMouth = holdOnOpenMouth;
	}
	
	public SnackEatAnimation(boolean holdOnOpenMouth, boolean playIntroSound) {
		super();
		this.holdOnOpenMouth = holdOnOpenMouth;
		this.playIntroSound = playIntroSound;
	}
	
	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir("gingerSnackEat");
		addAllImages();
		// Starts on the mouth frame chosen by setFirstFrame instead of frame 0, so the pose
		// carries over from the previous animation.
		if (justOpenWide && holdOnFrame != -1) {
			jumpToFrame(holdOnFrame);
		}
		// Checked after the hold, so a drop overrides any held frame; clearing the flag makes the
		// jump happen once.
		if (dropAboveMouth) {
			jumpToFrame(6);
			dropAboveMouth = false;
		}
	}
	
	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		// The intro sound plays only once per instance, because the flag is cleared as soon as the
		// 200 ms window starts.
		if (playIntroSound) {
			playSound(snackIntroSounds[random.nextInt(2)]);
			eatIntroTimer = System.currentTimeMillis();
			eatIntroRunning = true;
			playIntroSound = false;
		}
		
		// Inside the window, each cycle opens the mouth one step further, capped at full; starting
		// from -1, the frames go 0, 1, 2, 2.
		if (eatIntroRunning && System.currentTimeMillis() - eatIntroTimer < 200) {
			Logger.debug("CYCLE", "X");
			holdOnFrame++;
			if (holdOnFrame > FULL_MOUTH_OPEN_FRAME) {
				holdOnFrame = FULL_MOUTH_OPEN_FRAME;
			}
			jumpToFrame(holdOnFrame, false);
		} else {
			eatIntroRunning = false;
			// A drop only skips ahead while the sequence has not yet reached frame 6; otherwise
			// the flag stays set.
			if (dropAboveMouth && cycle < 6) {
				jumpToFrame(6);
				dropAboveMouth = false;
			} else {
				// biteIt releases the open-mouth hold at any cycle, so even outside cycles 2 to 5
				// the sequence stops holding and runs on.
				if (biteIt) {
					holdOnOpenMouth = false;
				}
				// The skip to frame 6 happens only in cycles 2 to 5; at any other cycle the bite
				// request stays pending.
				if (biteIt && cycle >= 2 && cycle < 6) {
					biteIt = false;
					jumpToFrame(6);
				} 
				// The held frame from setFirstFrame takes priority; without one, the mouth is held
				// on frame 2 once cycle 2 is reached.
				if (holdOnOpenMouth && justOpenWide && holdOnFrame != -1) {
					jumpToFrame(holdOnFrame, false);
				} else if (holdOnOpenMouth && cycle == 2) {
					jumpToFrame(2, false);
				} else if (cycle == 6) {
					// The eat sound is tied to frame 6, the same frame that drops and bites jump
					// to.
					playSound(snackEatSounds[random.nextInt(3)]);		
				}
			}
		}
	}
	
	/**
	 * Sets the held frame to full open, so a later intro window starts from the widest mouth.
	 */
	public void biteIt() {
		biteIt = true;
		holdOnOpenMouth = false;
		holdOnFrame = FULL_MOUTH_OPEN_FRAME;
	}
	
	/**
	 * Clears both hold conditions, so onCycle no longer jumps back and the sequence plays to its
	 * end.
	 */
	public void eatSnack() {
		justOpenWide = false;
		holdOnOpenMouth = false;
	}
	
	public boolean isJustOpenWide() {
		return justOpenWide;
	}
	
	public boolean isEatIntroRunning() {
		return eatIntroRunning;
	}
	
	/**
	 * Maps mouth indices 3, 2 and 1 to the small, medium and full frames 0, 1 and 2; for example,
	 * index 2 holds frame 1. An index of -1 clears the hold, and any other value throws
	 * IllegalStateException.
	 */
	public void setFirstFrame(int lastMouthOpenIndex) {
		justOpenWide = true;
		switch(lastMouthOpenIndex) {
		case -1:
			justOpenWide = false;
			holdOnFrame = -1;
			break;
		case 3:
			holdOnFrame = SMALL_MOUTH_OPEN_FRAME;
			break;
		case 2:
			holdOnFrame = MEDIUM_MOUTH_OPEN_FRAME;
			break;
		case 1:
			holdOnFrame = FULL_MOUTH_OPEN_FRAME;
			break;
		default:
			throw new IllegalStateException("Unhadled mouth open index: " + lastMouthOpenIndex);
		}
		
	}

	@Override
	public void onFinished() {
		super.onFinished();
		// The state transition runs on the UI handler, and the state check stops action 28 if the
		// snack state has already been left.
		TalkingFriendsApplication.getMainActivity().getUiHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState() == GingersBirthdayApplication.getMainActivity().getSnackState()) {
					GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(28);
				}
			}
		});
	}

	public void setDropAboveMouth(boolean dropAboveMouth) {
		this.dropAboveMouth = dropAboveMouth;
	}
	
}
