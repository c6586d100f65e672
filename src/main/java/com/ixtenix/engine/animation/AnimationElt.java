package com.ixtenix.engine.animation;

/**
 * One frame of an animation: its image ("dir:index" when frames are decoded into the engine's
 * pixel buffer, otherwise the asset path of the image file) and an optional sound started when
 * the frame is shown.
 */
public class AnimationElt {
	public String image;
	public String sound;

	public AnimationElt(String image) {
		this.image = image;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getSound() {
		return sound;
	}

	/** A proxy that loads this frame's image. */
	public BitmapProxy newBitmapProxy() {
		final int colon = image.lastIndexOf(':');
		if (colon > 0) {
			return new BitmapProxy(image.substring(0, colon), Integer.parseInt(image.substring(colon + 1)));
		}
		return new BitmapProxy(image);
	}
}
