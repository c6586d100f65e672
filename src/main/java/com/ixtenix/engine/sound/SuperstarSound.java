package com.ixtenix.engine.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixtenix.superstars.SuperstarsSoundGenerator;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A toy-control beep (near-ultrasonic tones at 44.1 kHz), played on its own output track rather
 * than through the engine mixer, whose rate may be too low for these tones.
 */
public class SuperstarSound {
	public static final int SAMPLING_RATE = 44100;
	private static final int CHUNK = 1024;

	private final short[] samples;
	private final Queue<Integer> appended = new LinkedList<Integer>();
	private Runnable posAction;
	private volatile boolean playing;
	private volatile boolean stop;
	/** Number of the beep being played (-1 for a ready-made sound). */
	public volatile int beepIndex = -1;

	public SuperstarSound(short[] samples) {
		this.samples = samples;
	}

	public short[] getSamples() {
		return samples;
	}

	/** Runs once, on the playing thread, as soon as the output has started to play the sound. */
	public synchronized void setPosAction(Runnable posAction) {
		this.posAction = posAction;
	}

	/** Plays beepIndex's beep again right after the current one. */
	public synchronized void appendBeep(int beepIndex) {
		appended.add(beepIndex);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stopPlaying() {
		stop = true;
	}

	/** Plays the samples (then any appended beeps) on the calling thread. */
	public void play(int beepIndex) {
		this.beepIndex = beepIndex;
		stop = false;
		playing = true;
		final int minBuf = AudioTrack.getMinBufferSize(SAMPLING_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLING_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuf, CHUNK * 2), AudioTrack.MODE_STREAM);
		Runnable action;
		synchronized (this) {
			action = posAction;
		}
		try {
			track.play();
			short[] current = samples;
			while (current != null && !stop) {
				for (int pos = 0; pos < current.length && !stop; pos += CHUNK) {
					track.write(current, pos, Math.min(CHUNK, current.length - pos));
					if (action != null && track.getPlaybackHeadPosition() > 0) {
						action.run();
						action = null;
					}
				}
				final Integer next;
				synchronized (this) {
					next = appended.poll();
				}
				if (next == null) {
					current = null;
				} else {
					this.beepIndex = next;
					current = SuperstarsSoundGenerator.getInstance().createSound(next).getSamples();
				}
			}
			if (!stop) {
				track.stop(); // plays out what is buffered
			}
		} finally {
			// a waiting detector is released even if the output never started
			if (action != null) {
				action.run();
			}
			track.release();
			playing = false;
		}
	}
}
