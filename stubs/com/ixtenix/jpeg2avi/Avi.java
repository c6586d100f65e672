// Stand-in for the native jpeg2avi library's MJPEG AVI writer (JNI "Avi"): it builds no AVI. It
// counts the JPEG frames and PCM bytes it is handed, and close() writes a short text file with
// that summary at the path given to the constructor.
package com.ixtenix.jpeg2avi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class Avi {
	private final String path;
	private final int width, height, frameRate;
	private final String fourcc;
	private final AviAudio audio;
	private int nFrames;
	private long frameBytes;
	private long audioBytes;
	private boolean closed;

	public Avi(String path, int width, int height, String fourcc, int frameRate, AviAudio audio) {
		this.path = path;
		this.width = width;
		this.height = height;
		this.fourcc = fourcc;
		this.frameRate = frameRate;
		this.audio = audio;
	}

	public synchronized void addFrame(byte[] jpeg, int length) throws IOException {
		checkOpen();
		nFrames++;
		frameBytes += length;
	}

	public synchronized void addAudio(byte[] pcm, int length) throws IOException {
		checkOpen();
		audioBytes += length;
	}

	public synchronized int getFrameCount() {
		return nFrames;
	}

	public synchronized long getAudioBytes() {
		return audioBytes;
	}

	public synchronized void close() throws IOException {
		checkOpen();
		closed = true;
		final OutputStream os = new FileOutputStream(new File(path));
		try {
			os.write(String.format(Locale.US,
					"jpeg2avi stand-in\n%s %dx%d @%d fps\nframes=%d frameBytes=%d\naudio=%d ch %d bit %d Hz, %d bytes\n",
					fourcc, width, height, frameRate, nFrames, frameBytes,
					audio == null ? 0 : audio.channels, audio == null ? 0 : audio.bits,
					audio == null ? 0 : audio.rate, audioBytes).getBytes("UTF-8"));
		} finally {
			os.close();
		}
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("avi closed: " + path);
		}
	}
}
