package com.ixtenix.engine.soundProcessing;

/**
 * Turns the recorded voice into the character's voice: the samples are resampled so that they
 * play back {@code pitch} times higher (and, as with a faster tape, {@code pitch} times shorter).
 */
public class SoundProcessing {
	public static final float DEFAULT_PITCH = 1.6f;

	private final int samplingRate;
	private volatile float pitch = DEFAULT_PITCH;

	public SoundProcessing(int samplingRate) {
		this.samplingRate = samplingRate;
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	public float getPitch() {
		return pitch;
	}

	/**
	 * @param pitch frequency factor, greater than 0 (2 = one octave up, 0.5 = one octave down)
	 */
	public void setPitch(float pitch) {
		if (!(pitch > 0)) {
			throw new IllegalArgumentException("pitch must be > 0: " + pitch);
		}
		this.pitch = pitch;
	}

	public short[] process(short[] samples) {
		return process(samples, samples.length);
	}

	/**
	 * Resamples the first {@code length} samples by linear interpolation: output sample i is read
	 * at input position i * pitch.
	 */
	public short[] process(short[] samples, int length) {
		final float step = pitch;
		final int outLength = (int) (length / step);
		final short[] out = new short[outLength];
		for (int i = 0; i < outLength; i++) {
			final float pos = i * step;
			final int i0 = (int) pos;
			final int i1 = Math.min(i0 + 1, length - 1);
			final float frac = pos - i0;
			out[i] = (short) Math.round(samples[i0] * (1 - frac) + samples[i1] * frac);
		}
		return out;
	}
}
