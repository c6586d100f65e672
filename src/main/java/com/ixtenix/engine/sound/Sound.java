package com.ixtenix.engine.sound;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;

/**
 * A mono 16-bit sound. It is played live through the engine's {@link SoundPlayer} and, for the
 * video, rendered again in 100 ms chunks by {@link #getSound()}; the two have separate positions.
 * Live events (play, stop, fade, loop stop, volume) are reported to the {@link Recorder}.
 */
public class Sound {
	/** Render fade step per 100 ms chunk: a fade lasts half a second. */
	private static final float FADE_STEP = 0.2f;
	private static final float LIVE_FADE_SECONDS = 0.5f;

	protected final short[] samples;
	protected final int samplingRate;

	public boolean isRecordable = true;
	public boolean recorded;

	private int loopStart, loopEnd;
	private volatile float volume = 1f;
	private int refCnt;
	private long tmRecorded;

	// live playback
	private volatile boolean playing;
	private boolean liveLooping;
	private double livePos;
	private boolean liveFading;
	private float liveFadeGain = 1f;
	private long stopDelay;
	private long stopAt;
	private long subFrameDelay;
	private int delaySamples;

	// rendering
	private int renderStart;
	private int renderPos;
	private boolean renderLooping;
	private boolean renderFading;
	private float renderFadeGain = 1f;

	public Sound(short[] samples, int samplingRate) {
		this.samples = samples;
		this.samplingRate = samplingRate;
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	public short[] getSamples() {
		return samples;
	}

	/** Loops between the two sample positions until {@link #stopLooping()}; end <= start: no loop. */
	public synchronized void setLoop(int start, int end) {
		loopStart = Math.max(0, start);
		loopEnd = Math.min(end, samples.length);
		liveLooping = renderLooping = isLooped();
	}

	private boolean isLooped() {
		return loopEnd > loopStart;
	}

	/** A later {@link #stopPlaying()} takes effect this many ms later. */
	public synchronized void setStopDelay(long ms) {
		stopDelay = ms;
	}

	/**
	 * For a replay: starts the next play as much later than frameStartTime as the sound was
	 * recorded after it.
	 */
	public synchronized void setSubFrameDelay(long frameStartTime) {
		subFrameDelay = Math.max(0, tmRecorded - frameStartTime);
	}

	public synchronized void markTimeRecorded() {
		tmRecorded = System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- live

	public void play() {
		synchronized (this) {
			livePos = 0;
			liveLooping = isLooped();
			liveFading = false;
			liveFadeGain = 1f;
			stopAt = 0;
			delaySamples = 0;
			if (subFrameDelay > 0) {
				delaySamples = (int) (subFrameDelay * Engine.getEngine().getSoundPlayer().getSamplingRate() / 1000);
				subFrameDelay = 0;
			}
			playing = true;
		}
		Engine.getEngine().getSoundPlayer().play(this);
		final Recorder recorder = recorder();
		if (recorder != null) {
			recorder.addSound(this);
			recorder.addLastSpeech(this);
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stopPlaying() {
		synchronized (this) {
			if (!playing) {
				return;
			}
			if (stopDelay > 0) {
				if (stopAt == 0) {
					stopAt = System.currentTimeMillis() + stopDelay;
				}
				return;
			}
		}
		finish();
	}

	/** Ends live playback now and tells the recorder. */
	void finish() {
		synchronized (this) {
			if (!playing) {
				return;
			}
			playing = false;
		}
		final Recorder recorder = recorder();
		if (recorder != null) {
			recorder.addStopSound(this);
		}
	}

	public void stopLooping() {
		synchronized (this) {
			liveLooping = false;
		}
		final Recorder recorder = recorder();
		if (recorder != null) {
			recorder.addStopLoop(this);
		}
	}

	public void startFadeOut() {
		synchronized (this) {
			liveFading = true;
			renderFading = true;
		}
		final Recorder recorder = recorder();
		if (recorder != null) {
			recorder.addFadeOut(this);
		}
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		final Recorder recorder = recorder();
		if (recorder != null) {
			recorder.setVolume(this);
		}
	}

	/**
	 * The recorder, unless it is the recorder itself that is replaying its events into this sound
	 * while composing the video (it holds its own lock then).
	 */
	private Recorder recorder() {
		final Recorder recorder = Engine.getEngine().getRecorder();
		return recorder == null || Thread.holdsLock(recorder) ? null : recorder;
	}

	/**
	 * Adds the next n output samples (at outRate) to mix.
	 *
	 * @return false once the sound has ended
	 */
	synchronized boolean mixLive(int[] mix, int n, int outRate) {
		if (!playing) {
			return false;
		}
		if (stopAt != 0 && System.currentTimeMillis() >= stopAt) {
			return false;
		}
		final double step = (double) samplingRate / outRate;
		final float fadeStep = 1f / (outRate * LIVE_FADE_SECONDS);
		for (int i = 0; i < n; i++) {
			if (delaySamples > 0) {
				delaySamples--;
				continue;
			}
			int p = (int) livePos;
			if (liveLooping && p >= loopEnd) {
				livePos -= loopEnd - loopStart;
				p = (int) livePos;
			}
			if (p >= samples.length) {
				// Ran out by itself: the recording's render ends there too, so no stop is reported.
				playing = false;
				return false;
			}
			if (liveFading) {
				liveFadeGain -= fadeStep;
				if (liveFadeGain <= 0) {
					return false;
				}
			}
			mix[i] += (int) (samples[p] * volume * liveFadeGain);
			livePos += step;
		}
		return true;
	}

	// ---------------------------------------------------------------- rendering

	/** Sounds already playing when a recording starts are rendered from where they are now. */
	public synchronized void adjustSamples() {
		renderStart = Math.min((int) livePos, samples.length);
		renderPos = renderStart;
	}

	public synchronized void resetSoundPosition() {
		renderPos = renderStart;
	}

	public synchronized void resetFadeOut() {
		renderFading = false;
		renderFadeGain = 1f;
	}

	public synchronized void resetLooping() {
		renderLooping = isLooped();
	}

	public synchronized void resetVolume() {
		volume = 1f;
	}

	public synchronized void stopRecLooping() {
		renderLooping = false;
	}

	/** One 100 ms step of a started fade-out. */
	public synchronized void fadeOut() {
		if (renderFading) {
			renderFadeGain = Math.max(0f, renderFadeGain - FADE_STEP);
		}
	}

	/**
	 * The next 100 ms of the sound (samplingRate / 10 samples, fewer at the end), with volume,
	 * fade and loop applied.
	 *
	 * @return null once the sound has ended
	 */
	public synchronized short[] getSound() {
		if (renderPos >= samples.length || renderFadeGain <= 0) {
			return null;
		}
		final int n = samplingRate / 10;
		final short[] out = new short[n];
		int i = 0;
		for (; i < n; i++) {
			if (renderLooping && renderPos >= loopEnd) {
				renderPos = loopStart;
			}
			if (renderPos >= samples.length) {
				break;
			}
			out[i] = (short) (samples[renderPos++] * volume * renderFadeGain);
		}
		if (i < n) {
			final short[] shorter = new short[i];
			System.arraycopy(out, 0, shorter, 0, i);
			return shorter;
		}
		return out;
	}

	public synchronized void incRefCnt() {
		refCnt++;
	}

	public synchronized void decRefCnt() {
		if (refCnt > 0) {
			refCnt--;
		}
	}

	/** How many renders currently use this sound. */
	public synchronized int getRefCnt() {
		return refCnt;
	}
}
