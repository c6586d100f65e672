/*
 * Synthesizes and plays short beep sequences built from five high-frequency sine tones, through
 * one lazily created, process-wide instance. Each beep number selects a row of chatPetsMatrix, and
 * that row's eight entries pick tones from chatPetsFreq. setupSamples lays those tones out as
 * tone, silence, tone and so on in one 16-bit mono sample array, copying tones built once in the
 * constructor. The play methods start a SoundPlayerThread, which builds or takes a SuperstarSound,
 * stores it as currSound under the object's lock and plays it. currSound and soundPlayer decide
 * whether a new request replaces, appends to or is dropped behind the sound now playing, and a
 * zero bufferSizeInBytes turns the play and stop methods into no-ops.
 */
package com.ixtenix.superstars;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.ixtenix.engine.sound.SuperstarSound;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.LinkedList;
import java.util.Queue;

import org.springframework.util.Assert;

public class SuperstarsSoundGenerator {
	
	private float PI = 3.1415927f;
	
	/**
	 * Tone frequencies in hertz, indexed by tone number minus one; the tone numbers 1 to 5 come
	 * from chatPetsMatrix.
	 */
	int[] chatPetsFreq = {17575, 17800, 17975, 18170, 18400};
			
	/**
	 * Each row is one beep number's sequence of tone numbers. setupSamples reads eight entries per
	 * row and the constructor sizes the buffer from row 0's length, so every row needs eight
	 * entries, each from 1 to 5.
	 */
	int[][] chatPetsMatrix = {
		{1,2,5,2,5,2,5,2},{1,3,4,2,5,2,5,2},{1,4,5,2,5,2,5,2},{1,5,3,2,5,2,5,2},{1,2,4,3,4,2,5,2},
		{1,3,5,3,4,2,5,2},{1,4,2,3,4,2,5,2},{1,5,4,3,4,2,5,2},{1,2,5,4,5,2,5,2},{1,3,2,4,5,2,5,2},
		{1,4,2,4,5,2,5,2},{1,5,3,4,5,2,5,2},{1,2,3,5,3,2,5,2},{1,3,4,5,3,2,5,2},{1,4,3,5,3,2,5,2},
		{1,5,2,5,3,2,5,2},{1,2,5,2,4,3,4,2},{1,3,4,2,4,3,4,2},{1,4,5,2,4,3,4,2},{1,5,3,2,4,3,4,2},
		{1,2,4,3,5,3,4,2},{1,3,5,3,5,3,4,2},{1,4,2,3,5,3,4,2},{1,5,4,3,5,3,4,2},{1,2,5,4,2,3,4,2},
		{1,3,2,4,2,3,4,2},{1,4,2,4,2,3,4,2},{1,5,3,4,2,3,4,2},{1,2,3,5,4,3,4,2},{1,3,4,5,4,3,4,2},
		{1,4,3,5,4,3,4,2},{1,5,2,5,4,3,4,2},{1,2,5,2,5,4,5,2},{1,3,4,2,5,4,5,2},{1,4,5,2,5,4,5,2},
		{1,5,3,2,5,4,5,2},{1,2,4,3,2,4,5,2},{1,3,5,3,2,4,5,2},{1,4,2,3,2,4,5,2},{1,5,4,3,2,4,5,2},
		{1,2,5,4,2,4,5,2},{1,3,2,4,2,4,5,2},{1,4,2,4,2,4,5,2},{1,5,3,4,2,4,5,2},{1,2,3,5,3,4,5,2},
		{1,3,4,5,3,4,5,2},{1,4,3,5,3,4,5,2},{1,5,2,5,3,4,5,2},{1,2,5,2,3,5,3,2},{1,3,4,2,3,5,3,2},
		{1,4,5,2,3,5,3,2},{1,5,3,2,3,5,3,2},{1,2,4,3,4,5,3,2},{1,3,5,3,4,5,3,2},{1,4,2,3,4,5,3,2},
		{1,5,4,3,4,5,3,2},{1,2,5,4,3,5,3,2},{1,3,2,4,3,5,3,2},{1,4,2,4,3,5,3,2},{1,5,3,4,3,5,3,2},
		{1,2,3,5,2,5,3,2},{1,3,4,5,2,5,3,2},{1,4,3,5,2,5,3,2},{1,5,2,5,2,5,3,2},{1,2,5,2,5,2,4,3},
		{1,3,4,2,5,2,4,3},{1,4,5,2,5,2,4,3},{1,5,3,2,5,2,4,3},{1,2,4,3,4,2,4,3},{1,3,5,3,4,2,4,3},
		{1,4,2,3,4,2,4,3},{1,5,4,3,4,2,4,3},{1,2,5,4,5,2,4,3},{1,3,2,4,5,2,4,3},{1,4,2,4,5,2,4,3},
		{1,5,3,4,5,2,4,3},{1,2,3,5,3,2,4,3},{1,3,4,5,3,2,4,3},{1,4,3,5,3,2,4,3},{1,5,2,5,3,2,4,3},
		{1,2,5,2,4,3,5,3},{1,3,4,2,4,3,5,3},{1,4,5,2,4,3,5,3},{1,5,3,2,4,3,5,3},{1,2,4,3,5,3,5,3},
		{1,3,5,3,5,3,5,3},{1,4,2,3,5,3,5,3},{1,5,4,3,5,3,5,3},{1,2,5,4,2,3,5,3},{1,3,2,4,2,3,5,3},
		{1,4,2,4,2,3,5,3},{1,5,3,4,2,3,5,3},{1,2,3,5,4,3,5,3},{1,3,4,5,4,3,5,3},{1,4,3,5,4,3,5,3},
		{1,5,2,5,4,3,5,3},{1,2,5,2,5,4,2,3},{1,3,4,2,5,4,2,3},{1,4,5,2,5,4,2,3},{1,5,3,2,5,4,2,3},
		{1,2,4,3,2,4,2,3},{1,3,5,3,2,4,2,3},{1,4,2,3,2,4,2,3},{1,5,4,3,2,4,2,3},{1,2,5,4,2,4,2,3},
		{1,3,2,4,2,4,2,3},{1,4,2,4,2,4,2,3},{1,5,3,4,2,4,2,3},{1,2,3,5,3,4,2,3},{1,3,4,5,3,4,2,3},
		{1,4,3,5,3,4,2,3},{1,5,2,5,3,4,2,3},{1,2,5,2,3,5,4,3},{1,3,4,2,3,5,4,3},{1,4,5,2,3,5,4,3},
		{1,5,3,2,3,5,4,3},{1,2,4,3,4,5,4,3},{1,3,5,3,4,5,4,3},{1,4,2,3,4,5,4,3},{1,5,4,3,4,5,4,3},
		{1,2,5,4,3,5,4,3},{1,3,2,4,3,5,4,3},{1,4,2,4,3,5,4,3},{1,5,3,4,3,5,4,3},{1,2,3,5,2,5,4,3},
		{1,3,4,5,2,5,4,3},{1,4,3,5,2,5,4,3},{1,5,2,5,2,5,4,3},{1,2,5,2,5,2,5,4},{1,3,4,2,5,2,5,4},
		{1,4,5,2,5,2,5,4},{1,5,3,2,5,2,5,4},{1,2,4,3,4,2,5,4},{1,3,5,3,4,2,5,4},{1,4,2,3,4,2,5,4},
		{1,5,4,3,4,2,5,4},{1,2,5,4,5,2,5,4},{1,3,2,4,5,2,5,4},{1,4,2,4,5,2,5,4},{1,5,3,4,5,2,5,4},
		{1,2,3,5,3,2,5,4},{1,3,4,5,3,2,5,4},{1,4,3,5,3,2,5,4},{1,5,2,5,3,2,5,4},{1,2,5,2,4,3,2,4},
		{1,3,4,2,4,3,2,4},{1,4,5,2,4,3,2,4},{1,5,3,2,4,3,2,4},{1,2,4,3,5,3,2,4},{1,3,5,3,5,3,2,4},
		{1,4,2,3,5,3,2,4},{1,5,4,3,5,3,2,4},{1,2,5,4,2,3,2,4},{1,3,2,4,2,3,2,4},{1,4,2,4,2,3,2,4},
		{1,5,3,4,2,3,2,4},{1,2,3,5,4,3,2,4},{1,3,4,5,4,3,2,4},{1,4,3,5,4,3,2,4},{1,5,2,5,4,3,2,4},
		{1,2,5,2,5,4,2,4},{1,3,4,2,5,4,2,4},{1,4,5,2,5,4,2,4},{1,5,3,2,5,4,2,4},{1,2,4,3,2,4,2,4},
		{1,3,5,3,2,4,2,4},{1,4,2,3,2,4,2,4},{1,5,4,3,2,4,2,4},{1,2,5,4,2,4,2,4},{1,3,2,4,2,4,2,4},
		{1,4,2,4,2,4,2,4},{1,5,3,4,2,4,2,4},{1,2,3,5,3,4,2,4},{1,3,4,5,3,4,2,4},{1,4,3,5,3,4,2,4},
		{1,5,2,5,3,4,2,4},{1,2,5,2,3,5,3,4},{1,3,4,2,3,5,3,4},{1,4,5,2,3,5,3,4},{1,5,3,2,3,5,3,4},
		{1,2,4,3,4,5,3,4},{1,3,5,3,4,5,3,4},{1,4,2,3,4,5,3,4},{1,5,4,3,4,5,3,4},{1,2,5,4,3,5,3,4},
		{1,3,2,4,3,5,3,4},{1,4,2,4,3,5,3,4},{1,5,3,4,3,5,3,4},{1,2,3,5,2,5,3,4},{1,3,4,5,2,5,3,4},
		{1,4,3,5,2,5,3,4},{1,5,2,5,2,5,3,4},{1,2,5,2,5,2,3,5},{1,3,4,2,5,2,3,5},{1,4,5,2,5,2,3,5},
		{1,5,3,2,5,2,3,5},{1,2,4,3,4,2,3,5},{1,3,5,3,4,2,3,5},{1,4,2,3,4,2,3,5},{1,5,4,3,4,2,3,5},
		{1,2,5,4,5,2,3,5},{1,3,2,4,5,2,3,5},{1,4,2,4,5,2,3,5},{1,5,3,4,5,2,3,5},{1,2,3,5,3,2,3,5},
		{1,3,4,5,3,2,3,5},{1,4,3,5,3,2,3,5},{1,5,2,5,3,2,3,5},{1,2,5,2,4,3,4,5},{1,3,4,2,4,3,4,5},
		{1,4,5,2,4,3,4,5},{1,5,3,2,4,3,4,5},{1,2,4,3,5,3,4,5},{1,3,5,3,5,3,4,5},{1,4,2,3,5,3,4,5},
		{1,5,4,3,5,3,4,5},{1,2,5,4,2,3,4,5},{1,3,2,4,2,3,4,5},{1,4,2,4,2,3,4,5},{1,5,3,4,2,3,4,5},
		{1,2,3,5,4,3,4,5},{1,3,4,5,4,3,4,5},{1,4,3,5,4,3,4,5},{1,5,2,5,4,3,4,5},{1,2,5,2,5,4,3,5},
		{1,3,4,2,5,4,3,5},{1,4,5,2,5,4,3,5},{1,5,3,2,5,4,3,5},{1,2,4,3,2,4,3,5},{1,3,5,3,2,4,3,5},
		{1,4,2,3,2,4,3,5},{1,5,4,3,2,4,3,5},{1,2,5,4,2,4,3,5},{1,3,2,4,2,4,3,5},{1,4,2,4,2,4,3,5},
		{1,5,3,4,2,4,3,5},{1,2,3,5,3,4,3,5},{1,3,4,5,3,4,3,5},{1,4,3,5,3,4,3,5},{1,5,2,5,3,4,3,5},
		{1,2,5,2,3,5,2,5},{1,3,4,2,3,5,2,5},{1,4,5,2,3,5,2,5},{1,5,3,2,3,5,2,5},{1,2,4,3,4,5,2,5},
		{1,3,5,3,4,5,2,5},{1,4,2,3,4,5,2,5},{1,5,4,3,4,5,2,5},{1,2,5,4,3,5,2,5},{1,3,2,4,3,5,2,5},
		{1,4,2,4,3,5,2,5},{1,5,3,4,3,5,2,5},{1,2,3,5,2,5,2,5},{1,3,4,5,2,5,2,5},{1,4,3,5,2,5,2,5},
		{1,5,2,5,2,5,2,5}};
	
	/**
	 * Holds one ready-made tone of sndLen samples per frequency, filled by pregenerateTones and
	 * copied into each beep, so the sine is computed only five times.
	 */
	private short[][] pregeneratedTones = new short[5][];
	
	private float MAX_AMPLITUDE = 16383.0f;  // half of the maximum 16-bit sample amplitude
	
	private SuperstarSound currSound;
	/**
	 * The thread started by the latest accepted play request; generateChatPetzSound compares the
	 * running thread against it so that only the newest beep thread goes on.
	 */
	private SoundPlayerThread soundPlayer;
	/**
	 * In playSound, a playing sound carrying this id is always replaced, and a request for this id
	 * while another beep plays is appended to that beep.
	 */
	public static int ALL_DOLLS_DOMINANT_BEEP_ID = 218;
	public static long ALL_DOLLS_DOMINANT_BEEP_TIMEOUT = 30*1000;
	private long lastRepeatingBeepTime = 0;
	private boolean usingPregeneratedTones = false;
	
	/**
	 * Read once when the instance is built; when true, the beep methods play even outside
	 * superstar mode. Because it is a field initializer, the main activity must exist at the first
	 * getInstance call.
	 */
	private boolean forceSSPing = TalkingFriendsApplication.getMainActivity().getForceSSPing();
	
	private int sampleRate = 44100;
	/**
	 * At 44100 Hz, sndLen is 1764 samples (40 ms), silenceLen is 4851 (110 ms), startPos gives 220
	 * samples of fade, and endPos is 1764 - 220 = 1544.
	 */
	private final int sndLen = (int)(sampleRate * 0.04f);
	private final int silenceLen = (int)(sampleRate * 0.11f);
	private int startPos = (int)(sampleRate * 0.005f);
	private int endPos = sndLen - startPos;
	
	/**
	 * Counts 16-bit samples, not bytes: it is the short array length in setupSamples, 8 * 1764 + 7
	 * * 4851 = 48069. It stays 0 when no AudioTrack buffer size can be had, which disables
	 * playback.
	 */
	private int bufferSizeInBytes;
	
	static private volatile SuperstarsSoundGenerator chatPetzSoundGenerator = null;
	
	/**
	 * Runs one play request off the caller's thread. It is built either with a beep number,
	 * leaving snd null so the sound is synthesized, or with a ready sound, leaving the index at
	 * -1, which is passed to play as is.
	 */
	class SoundPlayerThread extends Thread {
		private int chatPetzSoundIndex = -1;
		private Queue<Integer> beepQue = new LinkedList<Integer>();
		private SuperstarSound snd;
		
		public SoundPlayerThread(int chatPetzSoundIndex) {
			this.chatPetzSoundIndex = chatPetzSoundIndex;
		}
		
		public SoundPlayerThread(SuperstarSound snd) {
			this.snd = snd;
		}
		
		public void setChatPetzSoundIndex(int soundIndex) {
			this.chatPetzSoundIndex = soundIndex;
		}
		
		public void run() {
			generateChatPetzSound(chatPetzSoundIndex, snd);
		}
		
		public void addBeepToQue(int beep) {
			if (currSound.isPlaying()) {
				beepQue.add(beep);
			}
		}
	}
	
	private SuperstarsSoundGenerator() {
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		// Gets minimum buffer size necessary to create an instance of player    
		int minsize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// getMinBufferSize returns a negative error code when the rate, channel or encoding is
		// unsupported; then the buffer size stays 0 and no tones are built. The value serves only
		// as this check, since the sample buffer is sized from the beep layout.
		if (minsize > 0) {
			// Eight tones separated by seven silences; no silence follows the last tone.
			bufferSizeInBytes = chatPetsMatrix[0].length * sndLen + (chatPetsMatrix[0].length - 1) * silenceLen;
			pregenerateTones();
		}
	}
	
	private void pregenerateTones() {	
		pregeneratedTones[0] = new short[sndLen];
		pregeneratedTones[1] = new short[sndLen];
		pregeneratedTones[2] = new short[sndLen];
		pregeneratedTones[3] = new short[sndLen];
		pregeneratedTones[4] = new short[sndLen];
		
		generateChatPetzTone(1, pregeneratedTones[0], 0, sampleRate);
		generateChatPetzTone(2, pregeneratedTones[1], 0, sampleRate);
		generateChatPetzTone(3, pregeneratedTones[2], 0, sampleRate);
		generateChatPetzTone(4, pregeneratedTones[3], 0, sampleRate);
		generateChatPetzTone(5, pregeneratedTones[4], 0, sampleRate);
		
		// Makes setupSamples copy these tones instead of synthesizing each one again.
		usingPregeneratedTones = true;
	}
	
	/**
	 * Double-checked lazy creation: the volatile field lets the unlocked fast path see a fully
	 * built instance, and the second null check inside the lock keeps two threads from both
	 * constructing one.
	 */
	static public SuperstarsSoundGenerator getInstance() {
		if (chatPetzSoundGenerator != null) {
			return chatPetzSoundGenerator;
		}
		synchronized (SuperstarsSoundGenerator.class) {
			if (chatPetzSoundGenerator == null) {
				chatPetzSoundGenerator = new SuperstarsSoundGenerator();
			}
		}
		return chatPetzSoundGenerator;
	}
	
	public synchronized void playSound(int chatPetzSoundIndex) {
		if ((!TalkingFriendsApplication.isSuperStarMode() && !forceSSPing) || bufferSizeInBytes == 0) {
			return;
		}
		
		// A new thread starts when none exists, when nothing is playing, or when the playing sound
		// carries ALL_DOLLS_DOMINANT_BEEP_ID, which any request may cut off. While another beep
		// plays, only a request for that same id is honored, by appending it to the current sound;
		// other requests are dropped.
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayerThread(chatPetzSoundIndex);
			soundPlayer.start();
		} else if (currSound == null || !currSound.isPlaying() || currSound.beepIndex == ALL_DOLLS_DOMINANT_BEEP_ID) {
			soundPlayer = new SoundPlayerThread(chatPetzSoundIndex);
			soundPlayer.start();
		} else if (chatPetzSoundIndex == ALL_DOLLS_DOMINANT_BEEP_ID) {
			currSound.appendBeep(ALL_DOLLS_DOMINANT_BEEP_ID);
		}
	}
	
	public synchronized void playPingSound(SuperstarSound snd) {
		if (bufferSizeInBytes == 0) {
			return;
		}
		
		// Unlike playSound, ignores superstar mode and never interrupts a sound that is still
		// playing; such a request is simply dropped.
		if (soundPlayer == null) {
			soundPlayer = new SoundPlayerThread(snd);
			soundPlayer.start();
		} else if (currSound == null || !currSound.isPlaying()) {
			soundPlayer = new SoundPlayerThread(snd);
			soundPlayer.start();
		}
	}
	
	public synchronized void playSoundAfter(int previousSound, int chatPetzSoundIndex) {
		if ((!TalkingFriendsApplication.isSuperStarMode() && !forceSSPing) || bufferSizeInBytes == 0) {
			return;
		}
		
		// Queues the beep only when the running thread was started for previousSound and its sound
		// still plays. If nothing plays, the new beep starts at once; if some other sound plays,
		// or no thread was ever started, the call does nothing.
		if (soundPlayer != null && soundPlayer.chatPetzSoundIndex == previousSound && currSound != null && currSound.isPlaying()) {
			soundPlayer.addBeepToQue(chatPetzSoundIndex);
			Assert.isNull(null, "Failed to play beep after" + previousSound + " Functionality not implemented");
		} else if (soundPlayer != null && (currSound == null || !currSound.isPlaying())) {
			soundPlayer = new SoundPlayerThread(chatPetzSoundIndex);
			soundPlayer.start();
		}
	}
	
	public void stopCurrentSound() {
		// Stops only the sound held in currSound; a beep thread that has not yet reached its
		// synchronized block will still start its beep afterward.
		if (bufferSizeInBytes == 0 || (!TalkingFriendsApplication.isSuperStarMode() && !forceSSPing) || soundPlayer == null) {
			return;
		}
		stopSoundPlayback();
	}
	
	public void playRepeatingSound(int repeatingChatPetzSoundIndex) {
		if (bufferSizeInBytes == 0 || (!TalkingFriendsApplication.isSuperStarMode() && !forceSSPing)) {
			return;
		}
		
		// The time is recorded before playSound runs, so it updates even when playSound drops the
		// request because another beep is playing.
		lastRepeatingBeepTime = System.currentTimeMillis();
		playSound(repeatingChatPetzSoundIndex);
	}
	
	public long getLastRepeatingBeepTime() {
		return lastRepeatingBeepTime;
	}
	
	private void stopSoundPlayback() {
		if (currSound != null && currSound.isPlaying()) {
			currSound.stopPlaying();
		}
	}
	
	private int generateChatPetzTone(int toneNumber, short[] buffer, int bufferOffset, int sampleRate) {
		float freq = chatPetsFreq[toneNumber - 1];
		// Phase step per sample in radians: for tone 1, 2 * PI * 17575 / 44100 is about 2.504.
		float const1 = 2.0f * PI * freq / sampleRate;
		float iter;
		for (int i = 0; i < sndLen; i++) {
			iter = const1 * i;
			float sin = (float)Math.sin(iter);
			float sval = sin;
			// linear fade in and fade out at the tone edges
			if (i < startPos) {
				// At i = 0 the sample is silent, and at i = 110 it is at half strength.
				sval = i * sval / startPos;
			} else if (i >= endPos) {
				// The ramp down mirrors the ramp up: at i = 1544 the factor is 220 / 220 = 1, and
				// at the last sample, 1763, it is 1 / 220.
				sval = (sndLen - i) * sval / startPos;
			}
			long dataPoint = (long)(MAX_AMPLITUDE * sval);
			// Clamps to the signed 16-bit range before the narrowing cast, which would otherwise
			// wrap around.
			if (dataPoint < -32768L) {
				dataPoint = -32768L; 
			} else if (dataPoint > 32767L) {
				dataPoint = 32767L; 
			}
			buffer[bufferOffset++] = (short)dataPoint;
		}		
		// Always writes and returns sndLen samples, so the caller must leave that much room after
		// bufferOffset.
		return sndLen;
	}
	
	public SuperstarSound createSound(int chatPetzBeepNumber) {
		short[] soundSamples = setupSamples(chatPetzBeepNumber);

		SuperstarSound sound = new SuperstarSound(soundSamples);
		return sound;
	}

	private short[] setupSamples(int chatPetzBeepNumber) {
		
		short[] samples;
		// With no usable buffer, the sound gets an empty sample array.
		if (bufferSizeInBytes == 0) {
			samples = new short[0];
		} else {	
			// Java zero-fills the new array, so the gaps skipped between tones are silence without
			// being written.
			samples = new short[bufferSizeInBytes];
			int samplesInUse = 0;
			if (!usingPregeneratedTones) {
				// Runs when tones were not pregenerated and synthesizes each tone straight into
				// place. Both branches advance samplesInUse by 1764 + 4851 = 6615, so tone k
				// starts at k * 6615; the last advance points past the end but is not used.
				for (int i = 0; i < 8; i++) {
					int toneNumber = chatPetsMatrix[chatPetzBeepNumber][i];
					generateChatPetzTone(toneNumber, samples, samplesInUse, sampleRate);
					samplesInUse += sndLen; 
					samplesInUse += silenceLen;
				}
			} else {
				for (int i = 0; i < 8; i++) {
					// Tone numbers are 1-based, so a number outside 1 to 5 would index outside
					// pregeneratedTones.
					int toneIndex = chatPetsMatrix[chatPetzBeepNumber][i] - 1;
					System.arraycopy(pregeneratedTones[toneIndex], 0, samples, samplesInUse, sndLen);
					samplesInUse += sndLen; 
					samplesInUse += silenceLen;
				}
			}
		}
		return samples;
	}
	
	private void generateChatPetzSound(int chatPetzBeepNumber, SuperstarSound snd) {
		if (snd == null) {
			// Only synthesized beeps are range-checked, since only they index chatPetsMatrix.
			Assert.isTrue(chatPetzBeepNumber < 256 && chatPetzBeepNumber >= 0, "Wrong chat petz beep number entered: " + chatPetzBeepNumber + " Valid numbers are 0-255");
		}
		if (sampleRate < 40000) {
			// Dont play any sound if the sample rate is too low
			return;
		}
		synchronized (this) {
			// A beep player replaced before reaching this point leaves the newer one to play; a
			// ready-made sound (the detector's ping) still plays, its position action releases the detector.
			if (snd == null && Thread.currentThread() != soundPlayer) {
				return;
			}
			// Stops the previous sound before the new one becomes currSound, so the old sound does
			// not keep playing under the new one.
			stopSoundPlayback();
			if (snd == null) {
				currSound = createSound(chatPetzBeepNumber);
			} else {
				currSound = snd;
			}
			// Copied to a local so that play is called after the lock is released, which leaves
			// playSound and the other synchronized methods free to run while it plays.
			snd = currSound;
		}
		
		snd.play(chatPetzBeepNumber);
	}
	
	public void playSoundORArray(int[] randomSoundIndexes) {
		if (bufferSizeInBytes == 0) {
			return;
		}
		Assert.state(randomSoundIndexes != null, "[Assertion failed] - this state invariant must be true");
		// Math.random() is in [0, 1), so the index runs from 0 to length - 1; with three entries,
		// 0.7 gives 2.1 and index 2. An empty array yields index 0 and fails on the array access.
		int index = (int)(Math.random() * randomSoundIndexes.length);
		playSound(randomSoundIndexes[index]);
	}
	
	public void playSoundOR(Integer... randomSoundIndexes) {
		if (bufferSizeInBytes == 0) {
			return;
		}
		Assert.state(randomSoundIndexes != null, "[Assertion failed] - this state invariant must be true");
		// Makes the same uniform pick as playSoundORArray, over the varargs array.
		int index = (int)(Math.random() * randomSoundIndexes.length);
		playSound(randomSoundIndexes[index]);
	}
	
	public void playSoundAfterOR(int previousSoundIndex, Integer... randomSoundIndexes) {
		if (bufferSizeInBytes == 0) {
			return;
		}
		Assert.state(randomSoundIndexes != null, "[Assertion failed] - this state invariant must be true");
		// Picks the follow-up beep at random, then applies playSoundAfter's queue-or-start rules
		// to it.
		int index = (int)(Math.random() * randomSoundIndexes.length);
		playSoundAfter(previousSoundIndex, randomSoundIndexes[index]);
	}
	
	public void playSoundAND(Integer... randomSoundIndexes) {
		if (bufferSizeInBytes == 0) {
			return;
		}
		Assert.state(randomSoundIndexes != null, "[Assertion failed] - this state invariant must be true");
		// TODO implement
	}
	
}
