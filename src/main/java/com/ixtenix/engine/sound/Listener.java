package com.ixtenix.engine.sound;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Microphone;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.soundProcessing.SoundProcessing;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.animations.ListenAnimation;
import com.ixtenix.talkingfriends.animations.ListenAnimationFactory;
import com.ixtenix.talkingfriends.animations.TalkAnimation;
import com.ixtenix.talkingfriends.animations.TalkAnimationFactory;

/**
 * Listens to the microphone for the player's voice. While listening is on (an animation that
 * does not kill the listener, e.g. the idle one, switches it on for its run), speech starts the
 * current state's listen animation; when the speaker stops, the speech is pitched by
 * {@link SoundProcessing} and the state's talk animation repeats it.
 */
public class Listener {
	public final ListenerLoop listenerLoop;
	/** Set while captured speech has not been played back completely by a talk animation. */
	public volatile boolean shouldFlushRecordingBuffer;

	private final Microphone microphone;
	private final SoundProcessing soundProcessing;
	private final Thread thread;
	private int nListen;
	private volatile boolean paused;
	private volatile boolean released;
	private volatile boolean capturing;
	private Sound speech;

	public Listener(ListenerLoop listenerLoop, Microphone microphone, SoundProcessing soundProcessing) {
		this.listenerLoop = listenerLoop;
		this.microphone = microphone;
		this.soundProcessing = soundProcessing;
		listenerLoop.listener = this;
		thread = new Thread(listenerLoop, "Listener");
	}

	public void start() {
		thread.start();
	}

	/**
	 * Switches listening on. Calls are counted: listening stays on until each has been matched
	 * by a {@link #dontListen()}, so two overlapping animations do not switch each other off.
	 */
	public synchronized void listen() {
		paused = false;
		nListen++;
	}

	public synchronized void dontListen() {
		if (nListen > 0) {
			nListen--;
		}
	}

	/** Ignores the microphone until the next {@link #listen()}. */
	public void pause() {
		paused = true;
	}

	public void release() {
		released = true;
		thread.interrupt();
	}

	/** Listening is on, not paused, and no speech waits to be repeated. */
	synchronized boolean isActive() {
		if (nListen <= 0 || paused || released || speech != null) {
			return false;
		}
		final State state = StateManager.getInstance().getCurrentState();
		return state != null && state.shouldListen();
	}

	/** True while the player's speech is being captured. */
	public boolean isCapturing() {
		return capturing;
	}

	/** The pitched speech waiting to be (or being) repeated, or null. */
	public synchronized Sound getSpeech() {
		return speech;
	}

	/** Called by the talk animation once the speech has been played out. */
	public synchronized void speechDone(Sound done) {
		if (speech == done) {
			speech = null;
			shouldFlushRecordingBuffer = false;
		}
	}

	synchronized void setSpeech(Sound speech) {
		this.speech = speech;
		shouldFlushRecordingBuffer = true;
	}

	/**
	 * The microphone loop: 50 ms blocks are compared with the running noise level; speech louder
	 * than that starts a capture, which ends after {@link #getSilenceCountMax()} quiet blocks.
	 */
	public static class ListenerLoop implements Runnable {
		/** Quietest block level counted as speech. */
		public static final int MIN_LEVEL = 600;
		/** Speech is this many times louder than the noise floor. */
		public static final float LEVEL_FACTOR = 3f;
		public static final int DEFAULT_SILENCE_COUNT_MAX = 8;
		public static final int MAX_SPEECH_SECONDS = 10;
		private static final int PRE_ROLL_BLOCKS = 2;

		Listener listener;
		private volatile int silenceCountMax = DEFAULT_SILENCE_COUNT_MAX;

		/** Whether the video recorder records talk animations as they play (true here). */
		public boolean shouldUseNormalRecording() {
			return true;
		}

		public int getSilenceCountMax() {
			return silenceCountMax;
		}

		/** Quiet 50 ms blocks that end a capture. */
		public void setSilenceCountMax(int silenceCountMax) {
			this.silenceCountMax = silenceCountMax;
		}

		/** Level of a block: root mean square of its samples. */
		public static double level(short[] block, int n) {
			double sum = 0;
			for (int i = 0; i < n; i++) {
				sum += (double) block[i] * block[i];
			}
			return n == 0 ? 0 : Math.sqrt(sum / n);
		}

		@Override
		public void run() {
			final Listener l = listener;
			final int rate = l.microphone.getSamplingRate();
			final int blockLen = rate / 20;
			final short[] block = new short[blockLen];
			final short[] capture = new short[rate * MAX_SPEECH_SECONDS];
			final short[][] preRoll = new short[PRE_ROLL_BLOCKS][blockLen];
			int nPre = 0;
			int captured = -1; // samples captured, -1 while not capturing
			int lastLoud = 0;
			int silence = 0;
			double noise = MIN_LEVEL / LEVEL_FACTOR;
			while (!l.released && !Thread.currentThread().isInterrupted()) {
				final int n = l.microphone.read(block, blockLen);
				if (n <= 0) {
					break;
				}
				if (!l.isActive()) {
					if (captured >= 0) {
						record(true); // the capture is dropped
					}
					l.capturing = false;
					captured = -1;
					nPre = 0;
					continue;
				}
				final double level = level(block, n);
				final boolean loud = level > Math.max(MIN_LEVEL, noise * LEVEL_FACTOR);
				if (captured < 0) {
					if (!loud) {
						noise = noise * 0.95 + level * 0.05;
						System.arraycopy(block, 0, preRoll[nPre % PRE_ROLL_BLOCKS], 0, n);
						nPre++;
						continue;
					}
					captured = 0;
					for (int i = Math.max(0, nPre - PRE_ROLL_BLOCKS); i < nPre; i++) {
						System.arraycopy(preRoll[i % PRE_ROLL_BLOCKS], 0, capture, captured, blockLen);
						captured += blockLen;
					}
					silence = 0;
					l.capturing = true;
					record(false);
					startListenAnimation();
				}
				final int room = Math.min(n, capture.length - captured);
				System.arraycopy(block, 0, capture, captured, room);
				captured += room;
				if (loud) {
					silence = 0;
					lastLoud = captured;
				} else {
					silence++;
				}
				if (silence >= silenceCountMax || captured >= capture.length) {
					final short[] voice = new short[lastLoud];
					System.arraycopy(capture, 0, voice, 0, lastLoud);
					captured = -1;
					nPre = 0;
					l.capturing = false;
					record(true);
					speechCaptured(voice, rate);
				}
			}
		}

		/**
		 * The recorder leaves out the time the player speaks (disabled from the capture's start to its
		 * end); its flush of a repetition at a stop relies on that (it takes the listen animation's
		 * add-ons that the disabled recorder kept).
		 */
		private static void record(boolean enable) {
			final Recorder recorder = Engine.getEngine().getRecorder();
			if (recorder == null) {
				return;
			}
			if (enable) {
				recorder.enableRecorder();
			} else {
				recorder.disableRecorder();
			}
		}

		private void startListenAnimation() {
			Engine.getEngine().guiHandler.post(new Runnable() {
				public void run() {
					final State state = StateManager.getInstance().getCurrentState();
					final ListenAnimationFactory factory = state == null ? null : state.getListenAnimationFactory();
					final ListenAnimation anim = factory == null ? null : factory.newListenAnimation();
					if (anim != null) {
						anim.playAnimation();
					}
				}
			});
		}

		private void speechCaptured(short[] voice, int rate) {
			final Listener l = listener;
			l.setSpeech(new Sound(l.soundProcessing.process(voice), rate));
			Engine.getEngine().guiHandler.post(new Runnable() {
				public void run() {
					final State state = StateManager.getInstance().getCurrentState();
					final TalkAnimationFactory factory = state == null ? null : state.getTalkAnimationFactory();
					final TalkAnimation anim = factory == null ? null : factory.newTalkAnimation();
					if (anim != null) {
						anim.setup();
						anim.playAnimation();
					} else {
						l.speechDone(l.getSpeech());
					}
				}
			});
		}
	}
}
