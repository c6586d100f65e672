package com.ixtenix.fftw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JFFTWTest {
    @Test
    public void reportsTheLevelOfEachBucketPerHop() {
        int rate = 44100, fft = 1024, hop = 441, n = rate / 10;
        ShortArray samples = new ShortArray(n);
        for (int i = 0; i < n; i++) { // a tone on FFT bin 23 (about 990 Hz)
            samples.setitem(i, (short) (8000 * Math.sin(2 * Math.PI * 23 * i / fft)));
        }
        ShortArray buckets = new ShortArray(2);
        buckets.setitem(0, (short) 23);
        buckets.setitem(1, (short) 93);
        FloatArray results = new FloatArray(n / hop * 2);

        JFFTW.fft(samples.cast(), n, fft, hop, buckets.cast(), 2, results.cast());

        float tone = results.getitem(0), other = results.getitem(1);
        // amplitude 8000/32768 under a Hann window: |X| ~ 0.244 * 1024 / 4 = 62.5 (36 dB)
        assertEquals(36f, tone, 1f);
        assertTrue(tone - other > 60);
        // the last row starts 441 * 9 samples in: its tail is silence, the tone is still there
        assertTrue(results.getitem(9 * 2) > 25);
    }

    @Test
    public void silenceIsMinusInfinity() {
        float[] results = new float[1];
        JFFTW.fft(new short[1024], 1024, 1024, 1024, new short[] {5}, 1, results);
        assertEquals(Float.NEGATIVE_INFINITY, results[0], 0f);
    }
}
