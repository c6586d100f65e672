/*
 * Mixes the sounds in the active list into one mono 16-bit AudioTrack stream on its own thread.
 * play adds a sound and wakes the loop in run. While the list is empty, run pauses the track and
 * waits. Each pass copies the list and has every sound add one chunk of samples through mixLive.
 * It then clamps the sum, writes it, and drops the sounds that reported their end, calling finish
 * on them. stopAll and quit are the other ways to wake or end the loop from outside.
 */
package com.ixtenix.engine.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mixes the playing sounds into one output stream, 20 ms at a time. The thread waits while
 * nothing plays.
 */
public class SoundPlayer extends Thread {
	private final int samplingRate;
	private final List<Sound> active = new ArrayList<Sound>();
	private volatile boolean quit;

	public SoundPlayer(int samplingRate) {
		super("SoundPlayer");
		this.samplingRate = samplingRate;
		setPriority(Thread.MAX_PRIORITY);
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	public void play(Sound sound) {
		synchronized (active) {
			if (!active.contains(sound)) {
				active.add(sound);
			}
			// Notifies even when the sound is already listed, so a waiting run loop always wakes
			// after a play.
			active.notifyAll();
		}
	}

	public void stopAll() {
		final List<Sound> sounds;
		synchronized (active) {
			sounds = new ArrayList<Sound>(active);
		}
		// finish runs outside the lock; the sounds stay listed until their next mixLive returns
		// false because playing is now off.
		for (Sound s : sounds) {
			s.finish();
		}
	}

	public void quit() {
		quit = true;
		synchronized (active) {
			active.notifyAll();
		}
	}

	@Override
	public void run() {
		// One chunk is 20 ms, e.g. 22050 / 50 = 441 samples; the max keeps the size positive for
		// rates under 50.
		final int chunk = Math.max(1, samplingRate / 50);
		final int minBuf = AudioTrack.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minBuf, chunk * 4), AudioTrack.MODE_STREAM);
		final int[] mix = new int[chunk];
		final short[] out = new short[chunk];
		final List<Sound> ended = new ArrayList<Sound>();
		try {
			while (!quit) {
				final List<Sound> sounds;
				synchronized (active) {
					while (active.isEmpty() && !quit) {
						if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							track.pause();
						}
						try {
							active.wait();
						} catch (InterruptedException e) {
							// An interrupt ends the thread; the finally block still releases the
							// track.
							return;
						}
					}
					// Working on a copy lets mixLive run without holding the list's lock, so play
					// can add sounds meanwhile.
					sounds = new ArrayList<Sound>(active);
				}
				if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					track.play();
				}
				java.util.Arrays.fill(mix, 0);
				for (Sound s : sounds) {
					if (!s.mixLive(mix, chunk, samplingRate)) {
						ended.add(s);
					}
				}
				for (int i = 0; i < chunk; i++) {
					// Clamping stops overflow from wrapping: two sounds at 20000 sum to 40000,
					// which becomes 32767, not a negative value.
					out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
				}
				track.write(out, 0, chunk);
				if (!ended.isEmpty()) {
					synchronized (active) {
						for (Iterator<Sound> it = active.iterator(); it.hasNext();) {
							if (ended.contains(it.next())) {
								it.remove();
							}
						}
					}
					for (Sound s : ended) {
						// finish returns at once for sounds that already cleared playing
						// themselves, so only still-playing sounds report a stop.
						s.finish();
					}
					ended.clear();
				}
			}
		} finally {
			track.release();
		}
	}
}
