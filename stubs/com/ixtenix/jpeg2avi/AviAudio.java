// Stand-in for the native jpeg2avi library's audio description (JNI "AviAudio"): it only holds
// the PCM format handed to it.
package com.ixtenix.jpeg2avi;

public class AviAudio {
	public final int channels;
	public final int bits;
	public final int rate;

	public AviAudio(int channels, int bits, int rate) {
		this.channels = channels;
		this.bits = bits;
		this.rate = rate;
	}
}
