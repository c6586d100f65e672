package com.ixtenix.video.avi;

/**
 * A rendered video (or ringtone) file. Length and size are -1 when they were not measured, e.g.
 * for a file reused from an earlier render.
 */
public class AviData {
	private final String path;
	private final int lengthInSeconds;
	private final long size;

	public AviData(String path, int lengthInSeconds, long size) {
		this.path = path;
		this.lengthInSeconds = lengthInSeconds;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public int getLengthInSeconds() {
		return lengthInSeconds;
	}

	public long getSize() {
		return size;
	}
}
