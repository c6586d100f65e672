/*
 * Wraps an AudioRecord for mono 16-bit PCM at a fixed rate. The constructor throws IOException
 * when the rate is unsupported or the recorder does not initialise. read starts recording on first
 * use and loops until n samples arrive, and release stops and frees the recorder.
 */
package com.ixtenix.engine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * The opened microphone: mono 16-bit PCM at the engine's sampling rate.
 */
public class Microphone {
	private final AudioRecord record;
	private final int samplingRate;
	private boolean recording;

	Microphone(int samplingRate) throws IOException {
		this.samplingRate = samplingRate;
		final int minBuf = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBuf <= 0) {
			throw new IOException("no recording at " + samplingRate + " Hz");
		}
		AudioRecord r;
		try {
			// The buffer holds at least samplingRate bytes, which is half a second of 16-bit mono
			// audio.
			r = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, samplingRate));
		} catch (RuntimeException e) {
			throw new IOException(e);
		}
		if (r.getState() != AudioRecord.STATE_INITIALIZED) {
			r.release();
			throw new IOException("microphone not initialised");
		}
		record = r;
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	/**
	 * Blocks until n samples are read (or the microphone fails).
	 *
	 * @return the number read, or a negative error code
	 */
	public int read(short[] buffer, int n) {
		// The lock makes concurrent first reads start recording once, and keeps release from
		// interleaving with the start.
		synchronized (this) {
			if (!recording) {
				record.startRecording();
				recording = true;
			}
		}
		int done = 0;
		while (done < n) {
			final int r = record.read(buffer, done, n - done);
			if (r <= 0) {
				// A failure after partial progress returns the samples already read, so a caller
				// sees an error code only when nothing arrived; 300 read then an error gives 300.
				return done > 0 ? done : r;
			}
			done += r;
		}
		return done;
	}

	synchronized void release() {
		if (recording) {
			record.stop();
			recording = false;
		}
		record.release();
	}
}
