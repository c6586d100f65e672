package com.ixtenix.engine.animation;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.sound.Sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * An animation: a list of frames shown at 10 frames per second, with hooks around each frame.
 * The main animation draws its frame together with the current frames of the auxiliary
 * animations laid over it; an auxiliary animation runs its own frame clock and only publishes
 * its current frame.
 */
public abstract class AnimatingThread extends ActionThread {
	/** Recorder bookkeeping: video frame this (auxiliary) animation is at, -1 before the first. */
	public int currRecPos = -1;
	/** Set when this animation is cut off: its end then requests no idle animation. */
	public boolean dontStartIdle;
	public boolean isRecordable = true;
	/** Recorded even where the recorder was disabled (the recorder handles the overlap). */
	public boolean overrideRecordDisable;
	/** Identifies this run in the recording (set when the animation starts). */
	public long timestamp;
	/** An auxiliary animation with this set follows the main animation's frame numbers. */
	public boolean shouldSyncWithMain;

	protected List<AnimationElt> elts = Collections.synchronizedList(new ArrayList<AnimationElt>());
	private final List<AnimatingThread> auxAnimations = new LinkedList<AnimatingThread>();
	private AnimatingThread parent;
	private volatile BitmapProxy currentBitmap;

	private final Object frameLock = new Object();
	private int nextFrame = -1;
	private int lastCycle = -1;
	private boolean frozen;
	private volatile boolean executing;

	public AnimatingThread() {
		timestamp = System.nanoTime();
	}

	// ------------------------------------------------------------ hooks

	/** Before the first frame: set up the frames here. */
	public void onEntry() {
	}

	/** After the last frame, or after quitting. */
	public void onExit() {
	}

	/** Before frame number cycle is shown. */
	public void onPreCycle(int cycle) {
	}

	/** After frame number cycle was shown. */
	public void onCycle(int cycle) {
	}

	/** After the last frame, when the animation was not quit. */
	public void onFinished() {
	}

	// ------------------------------------------------------------ control

	public void playAnimation() {
		Engine.getEngine().playAnimation(this);
	}

	public List<AnimationElt> getAnimationElts() {
		return elts;
	}

	public AnimationElt getAnimationElt(int index) {
		return elts.get(index);
	}

	/**
	 * Shows frame index next, instead of the following one; stopSound also stops the sound this
	 * animation is playing.
	 */
	public void jumpToFrame(int index, boolean stopSound) {
		synchronized (frameLock) {
			nextFrame = index;
		}
		if (stopSound) {
			synchronized (this) {
				if (currSound != null) {
					currSound.stopPlaying();
					currSound = null;
				}
			}
		}
	}

	public void jumpToFrame(int index) {
		jumpToFrame(index, true);
	}

	/** Holds the current frame until {@link #thaw()} (or quit). */
	public void freeze() {
		synchronized (frameLock) {
			frozen = true;
		}
	}

	public void thaw() {
		synchronized (frameLock) {
			frozen = false;
			frameLock.notifyAll();
		}
	}

	@Override
	public void quit() {
		super.quit();
		synchronized (frameLock) {
			frameLock.notifyAll();
		}
	}

	/** True from the first hook to the last one. */
	public boolean isAnimationExecuting() {
		return executing;
	}

	/** Number of the last frame shown, -1 before the first. */
	public int getLastCycle() {
		synchronized (frameLock) {
			return lastCycle;
		}
	}

	/** Plays sound as this animation's current sound. */
	public Sound playSound(Sound sound) {
		if (sound != null) {
			sound.isRecordable = sound.isRecordable && isRecordable;
			synchronized (this) {
				currSound = sound;
			}
			sound.play();
		}
		return sound;
	}

	@Override
	public boolean shouldRequestIdleAnimation() {
		return super.shouldRequestIdleAnimation() && !dontStartIdle;
	}

	// ------------------------------------------------------------ auxiliary animations

	/** Lays anim over this animation; unless it follows this animation's frames, it starts now. */
	public void addAuxAnimation(AnimatingThread anim) {
		anim.parent = this;
		synchronized (auxAnimations) {
			auxAnimations.add(anim);
		}
		if (!anim.shouldSyncWithMain && anim.getState() == State.NEW) {
			anim.start();
		}
	}

	public List<AnimatingThread> getAuxAnimations() {
		return auxAnimations;
	}

	/** The frame an auxiliary animation shows now, or null. */
	public BitmapProxy getCurrentBitmap() {
		return currentBitmap;
	}

	/** Frames of the auxiliary animations that follow this animation, for its frame index. */
	public List<BitmapProxy> layoutAddOns(int index) {
		List<BitmapProxy> addOns = null;
		synchronized (auxAnimations) {
			for (AnimatingThread aux : auxAnimations) {
				if (aux.shouldSyncWithMain && !aux.elts.isEmpty()) {
					final BitmapProxy bp = aux.proxy(aux.elts.get(index % aux.elts.size()));
					bp.shouldSyncWithMain = true;
					if (addOns == null) {
						addOns = new ArrayList<BitmapProxy>();
					}
					addOns.add(bp);
				}
			}
		}
		return addOns;
	}

	private BitmapProxy proxy(AnimationElt elt) {
		final BitmapProxy bp = elt.newBitmapProxy();
		bp.animation = this;
		bp.timestamp = timestamp;
		bp.isRecordable = isRecordable;
		return bp;
	}

	// ------------------------------------------------------------ the frame loop

	@Override
	protected void execute() {
		executing = true;
		try {
			onEntry();
			final FrameMarker frameMarker = new FrameMarker();
			int pos = 0;
			while (!quit) {
				synchronized (frameLock) {
					while (frozen && !quit) {
						try {
							frameLock.wait();
						} catch (InterruptedException e) {
							quit = true;
						}
					}
					if (nextFrame >= 0) {
						pos = nextFrame;
						nextFrame = -1;
					}
				}
				if (quit || pos >= elts.size()) {
					break;
				}
				onPreCycle(pos);
				if (quit) {
					break;
				}
				final AnimationElt elt = elts.get(pos);
				showFrame(elt, pos);
				if (elt.sound != null) {
					playSound(Engine.getEngine().wavSounds.getSound(elt.sound));
				}
				synchronized (frameLock) {
					lastCycle = pos;
				}
				onCycle(pos);
				pos++;
				frameMarker.sleep();
			}
			if (!quit) {
				onFinished();
			}
		} finally {
			executing = false;
			onExit();
			finishAux();
		}
	}

	private void showFrame(AnimationElt elt, int pos) {
		final BitmapProxy bp = proxy(elt);
		if (parent != null) {
			currentBitmap = bp;
			return;
		}
		final List<BitmapProxy> bms = new ArrayList<BitmapProxy>();
		bms.add(bp);
		final List<BitmapProxy> addOns = layoutAddOns(pos);
		if (addOns != null) {
			bms.addAll(addOns);
		}
		synchronized (auxAnimations) {
			for (AnimatingThread aux : auxAnimations) {
				final BitmapProxy auxBm = aux.currentBitmap;
				if (!aux.shouldSyncWithMain && auxBm != null && bp.canDisplayAuxAnims) {
					bms.add(auxBm);
				}
			}
		}
		Engine.getEngine().drawBitmap(bms, this);
	}

	private void finishAux() {
		currentBitmap = null;
		final AnimatingThread p = parent;
		if (p != null) {
			synchronized (p.auxAnimations) {
				p.auxAnimations.remove(this);
			}
		}
		final Recorder recorder = Engine.getEngine().getRecorder();
		if (recorder != null) {
			recorder.animFinished(this);
		}
	}
}
