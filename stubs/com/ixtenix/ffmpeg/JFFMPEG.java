// Stand-in for the app's native ffmpeg binding (libffmpeg JNI "JFFMPEG"): it encodes nothing. It
// records the frames and arguments it is handed, and main_ffmpeg writes a short text file in
// place of the video/audio file named by the last argument.
package com.ixtenix.ffmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class JFFMPEG {
	private static final Object lock = new Object();
	private static int isRunning;
	private static boolean quit;
	private static long frameNumber;
	private static final List<Integer> imageSizes = new ArrayList<Integer>();
	private static String[] lastArgs;

	private JFFMPEG() {
	}

	/** Queues one raw frame (rawvideo input) for the current or next run; only its size is kept. */
	public static void addImage(int nImage, byte[] image) {
		synchronized (lock) {
			imageSizes.add(image == null ? 0 : image.length);
			lock.notifyAll();
		}
	}

	/** 0: no CPU detection in the stand-in, so callers take the sequential path. */
	public static int getCPUFamily() {
		return 0;
	}

	public static int getCPUFeatures() {
		return 0;
	}

	/** Frames consumed by the current or last run. */
	public static long getFrameNumber() {
		synchronized (lock) {
			return frameNumber;
		}
	}

	/** 1 while frames are still coming, 2 when the producer is done, 0 when idle. */
	public static void setIsRunning(int running) {
		synchronized (lock) {
			isRunning = running;
			lock.notifyAll();
		}
	}

	public static void quit() {
		synchronized (lock) {
			quit = true;
			lock.notifyAll();
		}
	}

	public static String[] getLastArgs() {
		synchronized (lock) {
			return lastArgs == null ? null : lastArgs.clone();
		}
	}

	/**
	 * With a rawvideo image input it waits until the producer sets state 2 (or quit is called),
	 * counting the frames handed to addImage; with an image-file input (a %04d pattern) it counts
	 * the files present. Then the output file (last argument) is written with a summary.
	 */
	public static int main_ffmpeg(int argc, String[] args) {
		final List<String> a = Arrays.asList(args).subList(0, Math.min(argc, args.length));
		final boolean rawVideo = a.contains("rawvideo");
		synchronized (lock) {
			lastArgs = a.toArray(new String[0]);
			quit = false;
			frameNumber = 0;
			if (rawVideo) {
				if (isRunning != 2) {
					isRunning = 1;
				}
				while (isRunning == 1 && !quit) {
					frameNumber = imageSizes.size();
					try {
						lock.wait(100);
					} catch (InterruptedException e) {
						break;
					}
				}
				frameNumber = imageSizes.size();
				// frames may come before this call (the producer starts on the caller's signal)
				imageSizes.clear();
			}
		}
		long images = rawVideo ? getFrameNumber() : 0;
		long soundBytes = 0;
		for (int i = 0; i + 1 < a.size(); i++) {
			if (!"-i".equals(a.get(i))) {
				continue;
			}
			final String in = a.get(i + 1);
			if (in.contains("%04d")) {
				if (!rawVideo) {
					for (int n = 0; new File(String.format(Locale.US, in, n)).exists(); n++) {
						images++;
						synchronized (lock) {
							frameNumber = images;
						}
					}
				}
			} else {
				soundBytes += new File(in).length();
			}
		}
		synchronized (lock) {
			if (quit) {
				return 1;
			}
		}
		final File out = new File(a.get(a.size() - 1));
		try {
			final File dir = out.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			final OutputStream os = new FileOutputStream(out);
			try {
				os.write(String.format(Locale.US, "ffmpeg stand-in\nframes=%d\nsoundBytes=%d\nargs=%s\n",
						images, soundBytes, a).getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			return 1;
		}
		return 0;
	}
}
