package com.ixtenix.engine.animation;

import android.graphics.Canvas;

import com.ixtenix.talkingfriends.activity.AnimationPlayer;

/**
 * A visual effect laid over a number of video frames (e.g. a flash). The recorder keeps it with
 * the frame where it started; rendering steps it frame by frame, and a replay also runs its live
 * part on the player activity.
 */
public abstract class Effect {
	private final int nFrames;
	private int frame;
	protected AnimationPlayer activity;

	protected Effect(int nFrames) {
		this.nFrames = nFrames;
	}

	/** Draws the current effect frame over the composed image. */
	public abstract void draw(Canvas canvas);

	/** The live part of the effect during a replay (runs on its own thread). */
	public abstract void executeRecording();

	public Effect activity(AnimationPlayer activity) {
		this.activity = activity;
		return this;
	}

	public void reset() {
		frame = 0;
	}

	public void nextEffectFrame() {
		frame++;
	}

	public int getFrame() {
		return frame;
	}

	public boolean haveFinished() {
		return frame >= nFrames;
	}
}
