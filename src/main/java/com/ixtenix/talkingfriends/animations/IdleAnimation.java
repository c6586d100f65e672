package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.ActionThread;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.StateManager;

import java.util.Random;

/**
 * The resting pose: one frame held for a few seconds, with the listener on. When it has run to
 * its end while its state is still the current one, it fires the idle action (-3) on that state;
 * with no state it only shows the pose.
 */
public class IdleAnimation extends SimpleAnimation {
	public static final int ACTION_IDLE = -3;
	public static final int MIN_FRAMES = 20;
	public static final int MAX_FRAMES = 40;
	private static final Random random = new Random();

	private final StateManager stateManager;
	private final com.ixtenix.gamelogic.State state;
	private final String imageDir;
	private final int imageIndex;

	public IdleAnimation(StateManager stateManager, com.ixtenix.gamelogic.State state, String imageDir, int imageIndex) {
		this.stateManager = stateManager;
		this.state = state;
		this.imageDir = imageDir;
		this.imageIndex = imageIndex;
		killListener = false;
		setActionPriority(ActionThread.PRIORITY_IDLE);
	}

	@Override
	public void onEntry() {
		super.onEntry();
		loadImageDir(imageDir);
		addImageNTimes(imageIndex, MIN_FRAMES + random.nextInt(MAX_FRAMES - MIN_FRAMES + 1));
	}

	@Override
	public void onFinished() {
		super.onFinished();
		if (state != null) {
			Engine.getEngine().guiHandler.post(new Runnable() {
				public void run() {
					if (stateManager.getCurrentState() == state) {
						stateManager.fireAction(ACTION_IDLE);
					}
				}
			});
		}
	}
}
