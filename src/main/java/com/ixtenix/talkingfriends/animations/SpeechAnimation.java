package com.ixtenix.talkingfriends.animations;

/**
 * The frames a character talks and listens with: all in one image folder, the listen frames
 * looped while the player speaks, the mouth frames ordered from closed to wide open and picked by
 * the loudness of the repeated speech.
 */
public class SpeechAnimation {
	private final String imageDir;
	private final int[] listenFrames;
	private final int[] mouthFrames;

	public SpeechAnimation(String imageDir, int[] listenFrames, int[] mouthFrames) {
		if (listenFrames.length == 0 || mouthFrames.length == 0) {
			throw new IllegalArgumentException("listen and mouth frames are needed");
		}
		this.imageDir = imageDir;
		this.listenFrames = listenFrames.clone();
		this.mouthFrames = mouthFrames.clone();
	}

	public String getImageDir() {
		return imageDir;
	}

	public int[] getListenFrames() {
		return listenFrames.clone();
	}

	public int getClosedMouthFrame() {
		return mouthFrames[0];
	}

	/**
	 * The mouth frame for a loudness from 0 (silence) to 1 (full scale): the range is split evenly
	 * over the mouth frames.
	 */
	public int getMouthFrame(float loudness) {
		final float l = Math.max(0f, Math.min(1f, loudness));
		return mouthFrames[Math.min(mouthFrames.length - 1, (int) (l * mouthFrames.length))];
	}
}
