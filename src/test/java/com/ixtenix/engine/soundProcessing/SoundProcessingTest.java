/*
 * Checks SoundProcessing's pitch change on a synthetic sine tone at 22050 samples per second,
 * using sign changes as a rough frequency measure. It also checks that a zero pitch is rejected.
 */
package com.ixtenix.engine.soundProcessing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundProcessingTest {
    /**
     * Builds n samples of a sine at hz with amplitude 10000, which stays inside the short range.
     */
    private static short[] tone(double hz, int rate, int n) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            s[i] = (short) (10000 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return s;
    }

    /**
     * Each full sine cycle flips sign twice, so a tone of f Hz over one second gives about 2f
     * flips. Zero counts as non-negative.
     */
    private static int signChanges(short[] s) {
        int n = 0;
        for (int i = 1; i < s.length; i++) {
            if ((s[i - 1] < 0) != (s[i] < 0)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void raisingThePitchShortensTheVoiceAndRaisesItsFrequency() {
        SoundProcessing sp = new SoundProcessing(22050);
        short[] voice = tone(200, 22050, 22050); // one second at 200 Hz: 400 sign changes
        sp.setPitch(2f);

        short[] out = sp.process(voice);

        // A pitch of 2 halves the length: 22050 / 2 = 11025 samples.
        assertEquals(11025, out.length);
        assertEquals(400, signChanges(out), 2); // the same cycles in half the time: 400 Hz
        // Output sample i equals input sample 2i, so out[1000] is voice[2000].
        assertEquals(voice[2000], out[1000]);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsANonPositivePitch() {
        new SoundProcessing(22050).setPitch(0f);
    }
}
