package com.ixtenix.engine.sound;

import com.ixtenix.engine.JEngine;
import com.ixtenix.funnetworks.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The sounds of the game by name: {@code sounds/<name>.wav} in the assets (or the SD-card assets
 * directory), read once. Each {@link #getSound} returns a fresh instance, so that every play is
 * recorded on its own.
 */
public class WavSounds {
	public static final String SOUNDS_DIR = "sounds";
	private static final String TAG = WavSounds.class.getSimpleName();

	private final Map<String, WavSound> cache = new HashMap<String, WavSound>();

	/** @return the sound, or null if there is no such (readable) file */
	public WavSound getSound(String name) {
		WavSound sound;
		synchronized (cache) {
			sound = cache.get(name);
			if (sound == null && !cache.containsKey(name)) {
				try {
					final InputStream is = JEngine.openAsset(SOUNDS_DIR + "/" + name + ".wav");
					try {
						sound = WavSound.read(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					Logger.warning(TAG, "no sound " + name + ": " + e.getMessage());
				}
				cache.put(name, sound);
			}
		}
		return sound == null ? null : sound.copy();
	}
}
