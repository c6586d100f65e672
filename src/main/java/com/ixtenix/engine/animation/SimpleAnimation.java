package com.ixtenix.engine.animation;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.JEngine;
import com.ixtenix.engine.sound.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation built from image folders: {@link #loadImageDir} appends a folder's frames to the
 * loaded images (so after two folders of 40 and 13 frames, image 40 is the second folder's
 * first), and the add methods put loaded images into the frame list.
 */
public class SimpleAnimation extends AnimatingThread {
	/**
	 * Loop points, in samples, for the sounds started by {@link #playSound(String)}: the sound
	 * repeats between them until its looping is stopped. No loop while loopEndFrame is not past
	 * loopStartFrame.
	 */
	protected int loopStartFrame, loopEndFrame;

	private final List<String> images = new ArrayList<String>();

	public SimpleAnimation() {
	}

	/** Appends the frames of {@code animations/<dir>/} to the loaded images. */
	public void loadImageDir(String dir) {
		final int n = JEngine.getFrameCount(dir);
		for (int i = 0; i < n; i++) {
			images.add(frameImage(dir, i));
		}
	}

	/** How a frame element names frame index of dir (see {@link AnimationElt#image}). */
	public static String frameImage(String dir, int index) {
		return Engine.pixelBuffer != null ? dir + ":" + index : JEngine.getFramePath(dir, index);
	}

	public int getNumberOfLoadedImages() {
		return images.size();
	}

	public void addAllImages() {
		for (String image : images) {
			elts.add(new AnimationElt(image));
		}
	}

	/** Adds loaded images from to to, both included (to is clipped to the last image). */
	public void addImages(int from, int to) {
		final int last = Math.min(to, images.size() - 1);
		for (int i = from; i <= last; i++) {
			addImage(i);
		}
	}

	public void addImage(int index) {
		elts.add(new AnimationElt(images.get(index)));
	}

	public void addImageNTimes(int index, int n) {
		for (int i = 0; i < n; i++) {
			addImage(index);
		}
	}

	/** Plays a sound of the game by name (looped between the loop points, if set). */
	public Sound playSound(String name) {
		final Sound sound = Engine.getEngine().wavSounds.getSound(name);
		if (sound != null && loopEndFrame > loopStartFrame) {
			sound.setLoop(loopStartFrame, loopEndFrame);
		}
		return playSound(sound);
	}
}
