/*
 * Records three seconds of microphone audio while a roll-call sound plays, then analyses the
 * recording on a background thread to decide which of up to three toys answered. pingSS records on
 * the caller's thread and starts the worker thread. The worker waits for the sound's position
 * callback, turns the time between recording start and sound start into a row offset, and runs an
 * FFT that yields four values per 10 ms row. analyse searches those rows for each toy and passes
 * the zero-based indexes it finds to the main activity. The static nCalled counter allows one run
 * at a time; it is released only after analysis finishes or setup fails.
 */
package com.ixtenix.superstars;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.widget.Toast;

import com.ixtenix.engine.sound.SuperstarSound;
import com.ixtenix.fftw3.FloatArray;
import com.ixtenix.fftw3.JFFTW;
import com.ixtenix.fftw3.ShortArray;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Listen to default input audio and try to detect Superstar's ping.
 */
public class SuperstarDetector {

	/**
	 * Wall-clock milliseconds, shared with the worker thread; their difference places the sound's
	 * start inside the recording.
	 */
	private static long tmStartRec;
	private static long tmPlaySound;

	// Start offset idx for finding pup1 and pup2 (must be > pup's width)
	private static final int startOffset = 20;

    // Number of superstars in the activity
    private static final int MAX_TOYS = 3;

    // Seconds of audio to record
    private static final int NSEC = 3;

    // Roll call sound id
    private static final int ROLL_CALL_ID = 38;


    private static boolean fftwLoaded;
	/**
	 * Stays at 0 or 1 because enter refuses to increment past 0; exit never lets it go negative.
	 */
	private static int nCalled;
	private static final int WINDOW_SIZE = 882;
	private static final int SAMPLE_RATE = 44100;
	private static final int FFTSIZE = 1024;

	/**
	 * Synchronized on the class, so two concurrent pingSS calls cannot both see 0; the loser
	 * returns false without recording.
	 */
	private static synchronized boolean enter() {
		if (nCalled > 0) {
			return false;
		}
		nCalled++;
		return true;
	}

	private static synchronized void exit() {
		if (nCalled > 0) {
			nCalled--;
		}
	}

	public static boolean pingSS() {
		if (!enter()) {
			return false;
		}
		// The FFT (com.ixtenix.fftw3) runs in Java: there is no native library to load.
		// The buffer size is in bytes: 44100 * 3 * 16 / 8 = 264600, i.e. three seconds of 16-bit
		// mono audio.
		final AudioRecord ar = new AudioRecord(
				MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, SAMPLE_RATE * NSEC
						* Short.SIZE / Byte.SIZE);

		// Releasing the recorder and calling exit here keeps a failed initialisation from blocking
		// every later call.
		if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
			ar.release();
			exit();
			return false;
		}
        // Counted down only by the sound's position action, so the worker cannot read tmPlaySound
        // before it is set.
        final CountDownLatch ssLatch = new CountDownLatch(1);
        final SuperstarSound snd = SuperstarsSoundGenerator.getInstance().createSound(ROLL_CALL_ID);
        snd.setPosAction(new Runnable() {
            public void run() {
                tmPlaySound = System.currentTimeMillis();
                ssLatch.countDown();
                Logger.debug("==010==", "tmPlaySound = "+tmPlaySound);
            }
        });

        ar.startRecording();

		// 44100 * 3 = 132300 samples; sa holds a third of that, 44100 samples, so each full read
		// covers one second.
		final short[] samples = new short[SAMPLE_RATE * NSEC];
		final short[] sa = new short[samples.length / MAX_TOYS];
		int pos = 0;
		do {
			// pos is 0 only before the first successful read, so the sound is started once, just
			// after tmStartRec is stamped.
			if (pos == 0) {
				tmStartRec = System.currentTimeMillis();
				Logger.debug("==010==", "tmStartRec = "+tmStartRec);

				SuperstarsSoundGenerator.getInstance().stopCurrentSound();
				SuperstarsSoundGenerator.getInstance().playPingSound(snd);
			}
			int nRead = ar.read(sa, 0, sa.length);
			// On a read error or empty read the loop stops early and the rest of samples stays
			// zero.
			if (nRead <= 0) {
				break;
			}
			// Clamps the final chunk so the copy never runs past the end of samples.
			if (nRead + pos > samples.length) {
				nRead = samples.length - pos;
			}

			System.arraycopy(sa, 0, samples, pos, nRead);
			pos += nRead;
		} while (pos != samples.length);
		Logger.debug("==010==", "ar done");
		ar.release();

		// Analyze on separate thread
		final Thread t = new Thread() {
			@Override
			public void run() {
                try {
                    ssLatch.await();
                } catch (InterruptedException e) {}

                // Milliseconds from recording start to sound start, e.g. 250 when the sound began
                // a quarter second in.
                int tmDelta = (int) (tmPlaySound - tmStartRec);
                Logger.debug("==010==", "tmDelta = "+tmDelta);

                final List<float[]> fftData = new ArrayList<float[]>();

                long tmzac = System.currentTimeMillis();

                // 441 samples is 10 ms at 44100 Hz, so 132300 / 441 gives 300 rows; results holds
                // them row-major, four floats each.
                final int NROWS = samples.length / 441;

                FloatArray results = new FloatArray(NROWS * 4);
                ShortArray fftBuckets = new ShortArray(4);
                fftBuckets.setitem(0, (short) 23);
                fftBuckets.setitem(1, (short) 93);
                fftBuckets.setitem(2, (short) 30);
                fftBuckets.setitem(3, (short) 86);

                ShortArray inSamples = new ShortArray(samples.length);
                for (int i = 0; i < samples.length; i++) {
                    inSamples.setitem(i, samples[i]);
                }
                // Passes the total sample count, the FFT size, the 441-sample step between rows,
                // the four bucket indexes and the output buffer.
                JFFTW.fft(inSamples.cast(), samples.length, FFTSIZE,
                        441, fftBuckets.cast(),
                        4, results.cast());
                inSamples.delete();
                fftBuckets.delete();

                for (int i = 0; i < NROWS; i++) {
                    fftData.add(new float[] {
                            results.getitem(i * 4 + 0), results.getitem(i * 4 + 1),
                            results.getitem(i * 4 + 2), results.getitem(i * 4 + 3)
                    });
                    if (TalkingFriendsApplication.isInDebugMode()) {
                        Logger.debug("==999==",
                                String.format("%3d %14.8f %14.8f %14.8f %14.8f",
                                        i, results.getitem(i * 4 + 0), results.getitem(i * 4 + 1),
                                        results.getitem(i * 4 + 2), results.getitem(i * 4 + 3)));
                    }
                }
                results.delete();

                long tmend = System.currentTimeMillis();
                Logger.debug("==010==", "tm fft = "+(tmend-tmzac));

                analyse(fftData, tmDelta);
                
                exit();
            }
        };
        synchronized (t) {
            t.start();
        }
        return true;
    }

	/**
	 * Returns the first row pos at or after start where window consecutive rows all have column
	 * idx at least required. Rows from size - window onward are never tried as a start. A null row
	 * breaks a run. Because 0 means not found, start must be positive. Example: start 40, max 30,
	 * first match at 75 becomes 0 since 75 > 70.
	 */
	private static int findWindow(List<float[]> fftData, int idx, int start, int window, float required, int max) {
        int found = 0;
        for (int pos = start; pos < (fftData.size() - window); pos++) {
            boolean bk = false;
            for (int i = 0; i < window; i++) {
                if (fftData.get(pos + i) == null || fftData.get(pos + i)[idx] < required) {
                    bk = true;
                    break;
                }
            }
            if (bk) {
                continue;
            }
            found = pos;
            break;
        }
        if (found > (start + max)) {
            found = 0;
        }
        return found;
    }

	/**
	 * Averages column idx over rows 60 to 119, about 0.6 to 1.2 s into the recording, skipping
	 * null rows and infinite values; returns 0 if none remain.
	 */
	private static float avg(int idx, List<float[]> fftData) {
        float avg = 0;
        int cnt = 0;
        for (int i = 60; i < 120; i++) {
            float[] amps = fftData.get(i);
            if (amps == null) {
                continue;
            }
            float last = amps[idx];
            if (!Float.isInfinite(last)) {
                avg += last;
                cnt++;
            }
        }
        return cnt == 0 ? 0 : (avg / cnt);
    }

	private static boolean present(int idx, int ping, float avg,
                                   List<float[]> fftData) {
        // Doubling maps toy frequency 0 to columns 0 and 1, and 1 to columns 2 and 3; avg was
        // computed on the second column of the pair.
        idx *= 2;
        boolean found = false;
        int pup1 = findWindow(fftData, idx, ping + startOffset, 10, -5f, 30);
        int pup2 = findWindow(fftData, idx + 1, ping + startOffset, 10, avg + 30, 30);
        // Both searches must succeed, with their starts less than 10 rows apart.
        if (pup1 > 0 && pup2 > 0) {
            // See if they are close
            if (Math.abs(pup1 - pup2) < 10) {
                found = true;
            } else {
                // When the starts are too far apart, the column that matched earlier is searched
                // again from the later start, once only.
                if (pup1 > pup2) {
                    pup2 = pup1;
                    pup2 = findWindow(fftData, idx + 1, pup2, 10, avg + 30, 30);
                } else {
                    pup1 = findWindow(fftData, idx, pup2, 10, -5f, 30);
                }
                if (Math.abs(pup1 - pup2) < 10) {
                    found = true;
                }
            }
        }
        Logger.debug("==010==", "freq idx = "+idx);
        Logger.debug("==010==", "pup1 = "+pup1);
        Logger.debug("==010==", "pup2 = "+pup2);

        return found;
    }

	private static void analyse(final List<float[]> fftData, int tmDelta) {
		final StringBuilder sb = new StringBuilder();
		sb.append("SS present: [");

        final float[] avgs = new float[] {
                avg(1, fftData),
                avg(3, fftData)
        };
        // Turns milliseconds into 10 ms rows and adds 10. Example: tmDelta 250 gives ping 35.
        // Adding startOffset, toy 0 is searched from row 55, toy 1 from 75 and toy 2 from 95.
        int ping = tmDelta/10 + 10;
        Logger.debug("==010==", "ping = "+ping);

        List<Integer> present = new ArrayList<Integer>();

        // Toys 0 and 2 share column pair 0/1 and avgs[0]; only their 40-row search offsets tell
        // them apart.
        for (int i = 0; i < MAX_TOYS; i++) {
            int toyFreq = i % 2;
            if (present(toyFreq, i * 20 + ping, avgs[toyFreq], fftData)) {
                sb.append(i + 1);
                present.add(i);
            }
        }
        sb.append("]");

        Logger.debug("==010==", ""+sb);

		// The toast is posted to the UI thread because analyse runs on the worker thread.
		if (TalkingFriendsApplication.isInDebugMode()) {
			TalkingFriendsApplication.getMainActivity().runOnUiThread(
					new Runnable() {
						public void run() {
							Toast toast = Toast.makeText(TalkingFriendsApplication.getMainActivity()
									.getApplicationContext(),
									"" + String.valueOf(sb), Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					});
		}

		// Receives zero-based indexes, while the debug text shows them one-based.
		TalkingFriendsApplication.getMainActivity().notifySSPresent(present);
	}

}
