package com.ixtenix.fftw3;

import org.jtransforms.fft.FloatFFT_1D;

/**
 * Short-time spectrum of 16-bit PCM, read at a few chosen FFT bins.
 */
public final class JFFTW {

	private JFFTW() {
	}

	/**
	 * Cuts {@code samples} into rows of {@code fftSize} samples, a row starting every {@code hop}
	 * samples ({@code nSamples / hop} rows; the tail of a row past the end counts as silence).
	 * Each row is scaled to [-1, 1), Hann-windowed and transformed; for every bin in
	 * {@code buckets} the magnitude goes to {@code results[row * nBuckets + i]} in dB
	 * (20 log10 |X[k]|, so a silent row gives -Infinity).
	 */
	public static void fft(short[] samples, int nSamples, int fftSize, int hop, short[] buckets,
			int nBuckets, float[] results) {
		if (fftSize < 2 || fftSize % 2 != 0 || hop < 1) {
			throw new IllegalArgumentException("fftSize " + fftSize + ", hop " + hop);
		}
		final FloatFFT_1D fft = new FloatFFT_1D(fftSize);
		final float[] window = new float[fftSize];
		for (int i = 0; i < fftSize; i++) {
			window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (fftSize - 1)));
		}
		final float[] row = new float[fftSize];
		final int nRows = nSamples / hop;
		for (int r = 0; r < nRows; r++) {
			final int start = r * hop;
			for (int i = 0; i < fftSize; i++) {
				final int pos = start + i;
				row[i] = pos < nSamples ? samples[pos] / 32768f * window[i] : 0f;
			}
			fft.realForward(row);
			for (int b = 0; b < nBuckets; b++) {
				results[r * nBuckets + b] = (float) (20 * Math.log10(magnitude(row, buckets[b], fftSize)));
			}
		}
	}

	/** |X[k]| from JTransforms' packed realForward layout. */
	private static double magnitude(float[] packed, int k, int n) {
		if (k == 0) {
			return Math.abs(packed[0]);
		}
		if (k == n / 2) {
			return Math.abs(packed[1]);
		}
		final double re = packed[2 * k];
		final double im = packed[2 * k + 1];
		return Math.sqrt(re * re + im * im);
	}
}
