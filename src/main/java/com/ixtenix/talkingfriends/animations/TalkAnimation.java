/*
 * Turns the listener's captured speech into mouth frames and plays it back. onEntry runs setup,
 * which reads the samples and adds one frame per chunk; the first cycle starts the sound, and
 * onExit returns it through speechDone. setup is synchronized and runs its work once, so the same
 * frames come out whether CompleteTalkAnimation calls it ahead of time or onEntry calls it.
 */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimationElt;
import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.engine.sound.Listener;
import com.ixtenix.engine.sound.Sound;

/**
 * Repeats the speech the listener captured: one mouth frame per 100 ms of speech, chosen by its
 * loudness, with the speech started on the first frame.
 */
public class TalkAnimation extends SimpleAnimation {
	private final SpeechAnimation speechAnimation;
	private Sound speech;
	/**
	 * Set only once speech was found, so a call that found no speech can try again later.
	 */
	private boolean isSetup;

	public TalkAnimation(SpeechAnimation speechAnimation) {
		this.speechAnimation = speechAnimation;
	}

	public SpeechAnimation getSpeechAnimation() {
		return speechAnimation;
	}

	/** Takes the listener's speech and lays out the frames (once). */
	public synchronized void setup() {
		if (isSetup) {
			return;
		}
		final Listener listener = Engine.getEngine().listener;
		speech = listener == null ? null : listener.getSpeech();
		if (speech == null) {
			return;
		}
		isSetup = true;
		loadImageDir(speechAnimation.getImageDir());
		final short[] samples = speech.getSamples();
		// Samples per tenth of a second: at 16000 Hz a chunk is 1600 samples, so 3200 samples give
		// two frames and a partial last chunk adds one more. The value is at least 1, so the loop
		// always advances.
		final int chunk = Math.max(1, speech.getSamplingRate() / 10);
		for (int start = 0; start < samples.length; start += chunk) {
			final int end = Math.min(samples.length, start + chunk);
			long peak = 0;
			for (int i = start; i < end; i++) {
				peak = Math.max(peak, Math.abs((long) samples[i]));
			}
			// The peak divided by 32768 maps full scale to about 1; for example, a peak of 16384
			// gives 0.5, which picks index 2 out of four mouth frames.
			addImage(speechAnimation.getMouthFrame(peak / 32768f));
		}
	}

	public Sound getSpeech() {
		return speech;
	}

	@Override
	public void onEntry() {
		super.onEntry();
		setup();
	}

	@Override
	public void onCycle(int cycle) {
		super.onCycle(cycle);
		if (cycle == 0 && speech != null) {
			playSound(speech);
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		final Listener listener = Engine.getEngine().listener;
		if (listener != null && speech != null) {
			listener.speechDone(speech);
		}
	}

	/** Appends the closed mouth. */
	protected void addClosingFrame() {
		elts.add(new AnimationElt(frameImage(speechAnimation.getImageDir(), speechAnimation.getClosedMouthFrame())));
	}
}
