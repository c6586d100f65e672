// Stand-in for the app's native ffmpeg binding (libffmpeg JNI "JFFMPEG"), encoding with JCodec.
// main_ffmpeg reads the inputs its arguments name: raw RGB565 frames handed to addImage (input
// "rawvideo" at the first "-s" size) or the numbered image files of an image2 input (%04d), and a
// mono s16le sound file (at the first "-ar" rate). It writes the file named by the last argument as
// an MP4 with an H.264 video track, scaled to the output "-s" size, at the "-r" frame rate, and the
// sound as a PCM track, whatever codecs the arguments name (the MMS .3gp too). Asked for libmp3lame
// (the ringtone), it encodes the sound as MP3 with jump3r (a Java port of LAME) at the last "-ar"
// rate; other runs without an image input write the sound as an audio-only AVI (jpeg2avi stand-in).
// Like ffmpeg on input it cannot encode, a run that gets no frame fails (1) and leaves no file.
package com.ixtenix.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtenix.jpeg2avi.Avi;
import com.ixtenix.jpeg2avi.AviAudio;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class JFFMPEG {
	private static final Object lock = new Object();
	private static int isRunning;
	private static boolean quit;
	private static long frameNumber;
	private static final LinkedList<byte[]> frames = new LinkedList<byte[]>();
	private static String[] lastArgs;

	private JFFMPEG() {
	}

	/** Queues a copy of one raw frame (rawvideo input) for the current or next run. */
	public static void addImage(int nImage, byte[] image) {
		synchronized (lock) {
			frames.add(image.clone());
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

	/** Frames encoded by the current or last run. */
	public static long getFrameNumber() {
		synchronized (lock) {
			return frameNumber;
		}
	}

	/** 1 while frames are still coming, 2 when the producer is done, 0 when it has stopped. */
	public static void setIsRunning(int running) {
		synchronized (lock) {
			isRunning = running;
			lock.notifyAll();
		}
	}

	public static void quit() {
		synchronized (lock) {
			quit = true;
			frames.clear();
			lock.notifyAll();
		}
	}

	public static String[] getLastArgs() {
		synchronized (lock) {
			return lastArgs == null ? null : lastArgs.clone();
		}
	}

	/**
	 * A rawvideo run encodes the frames handed to addImage until the producer has stopped (state 0)
	 * and none is left, or quit is called; an image2 run encodes the numbered files present.
	 * Returns 0 when the output file is written, 1 on quit or an error.
	 */
	public static int main_ffmpeg(int argc, String[] args) {
		final List<String> a = Arrays.asList(args).subList(0, Math.min(argc, args.length));
		final boolean rawVideo = a.contains("rawvideo");
		synchronized (lock) {
			lastArgs = a.toArray(new String[0]);
			quit = false;
			frameNumber = 0;
			if (rawVideo && isRunning != 2) {
				isRunning = 1;
			}
		}
		String images = null, sound = null, inSize = null, outSize = null;
		for (int i = 0; i + 1 < a.size(); i++) {
			if ("-i".equals(a.get(i))) {
				if (a.get(i + 1).contains("%")) {
					images = a.get(i + 1);
				} else {
					sound = a.get(i + 1);
				}
				inSize = inSize != null ? inSize : outSize;
				outSize = null;
			} else if ("-s".equals(a.get(i))) {
				outSize = a.get(i + 1);
			}
		}
		final File out = new File(a.get(a.size() - 1));
		final int rate = Integer.parseInt(value(a, "-ar", "22050"));
		try {
			final byte[] pcm = sound == null ? new byte[0] : Files.readAllBytes(new File(sound).toPath());
			final File dir = out.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			if (a.contains("libmp3lame")) {
				mp3(pcm, rate, Integer.parseInt(a.get(a.lastIndexOf("-ar") + 1)), out);
				return 0;
			}
			if (images == null) {
				final Avi avi = new Avi(out.getAbsolutePath(), 0, 0, "MJPG", 0, new AviAudio(1, 16, rate));
				for (int i = 0; i < pcm.length; i += rate * 2) {
					avi.addAudio(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + rate * 2)), Math.min(rate * 2, pcm.length - i));
				}
				avi.close();
				return 0;
			}
			final int[] in = size(inSize != null ? inSize : outSize, 320, 480);
			final int[] size = size(outSize, in[0], in[1]);
			final Mp4 mp4 = new Mp4(out, size[0] & ~1, size[1] & ~1, Integer.parseInt(value(a, "-r", "10")));
			for (int n = 0;; n++) {
				final int[] argb;
				int w = in[0], h = in[1];
				if (rawVideo) {
					final byte[] frame = nextFrame();
					if (frame == null) {
						break;
					}
					argb = rgb565(frame, w * h);
				} else {
					final Bitmap bm = decode(String.format(Locale.US, images, n), size[0], size[1]);
					if (bm == null || isQuit()) {
						break;
					}
					w = bm.getWidth();
					h = bm.getHeight();
					argb = new int[w * h];
					bm.getPixels(argb, 0, w, 0, 0, w, h);
					bm.recycle();
				}
				mp4.addFrame(argb, w, h);
				synchronized (lock) {
					frameNumber++;
				}
			}
			if (mp4.n == 0) {
				mp4.channel.close();
				out.delete();
				return 1;
			}
			mp4.finish(pcm, rate);
			if (isQuit()) {
				out.delete();
				return 1;
			}
		} catch (IOException e) {
			return 1;
		}
		return 0;
	}

	/** The image file decoded at the smallest power-of-two reduction that still covers w x h. */
	private static Bitmap decode(String file, int w, int h) throws IOException {
		if (!new File(file).isFile()) {
			return null;
		}
		final byte[] data = Files.readAllBytes(new File(file).toPath());
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** The mono s16le sound as an MP3 file at outRate. */
	private static void mp3(byte[] pcm, int rate, int outRate, File out) throws IOException {
		final LameEncoder lame = new LameEncoder(new javax.sound.sampled.AudioFormat(rate, 16, 1, true, false),
				new javax.sound.sampled.AudioFormat(outRate, 16, 1, true, false));
		final byte[] buffer = new byte[lame.getMP3BufferSize()];
		try (FileOutputStream os = new FileOutputStream(out)) {
			for (int i = 0; i < pcm.length; i += lame.getPCMBufferSize()) {
				os.write(buffer, 0, lame.encodeBuffer(pcm, i, Math.min(lame.getPCMBufferSize(), pcm.length - i), buffer));
			}
			os.write(buffer, 0, lame.encodeFinish(buffer));
		} finally {
			lame.close();
		}
	}

	private static byte[] nextFrame() {
		synchronized (lock) {
			while (frames.isEmpty() && isRunning != 0 && !quit) {
				try {
					lock.wait(100);
				} catch (InterruptedException e) {
					return null;
				}
			}
			return quit || frames.isEmpty() ? null : frames.removeFirst();
		}
	}

	private static boolean isQuit() {
		synchronized (lock) {
			return quit;
		}
	}

	private static String value(List<String> a, String option, String fallback) {
		final int i = a.indexOf(option);
		return i >= 0 && i + 1 < a.size() ? a.get(i + 1) : fallback;
	}

	/** "WxH" or "W:H"; the fallback when absent. */
	private static int[] size(String s, int w, int h) {
		final String[] p = s == null ? new String[0] : s.split("[x:]");
		return p.length == 2 ? new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[1])} : new int[] {w, h};
	}

	private static int[] rgb565(byte[] frame, int n) {
		final ShortBuffer in = ByteBuffer.wrap(frame).order(ByteOrder.nativeOrder()).asShortBuffer();
		final int[] argb = new int[n];
		for (int i = 0; i < n && i < in.limit(); i++) {
			final int v = in.get(i);
			argb[i] = (v >> 8 & 0xf8) << 16 | (v >> 3 & 0xfc) << 8 | (v << 3 & 0xf8);
		}
		return argb;
	}

	/** An MP4 file of H.264 frames and a PCM sound track. */
	private static final class Mp4 {
		final SeekableByteChannel channel;
		final MP4Muxer muxer;
		final H264Encoder encoder = H264Encoder.createH264Encoder();
		final Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
		final Picture rgb, yuv;
		final ByteBuffer buffer;
		final int w, h, fps;
		MuxerTrack track;
		int n;

		Mp4(File file, int w, int h, int fps) throws IOException {
			this.w = w;
			this.h = h;
			this.fps = fps;
			channel = NIOUtils.writableChannel(file);
			muxer = MP4Muxer.createMP4MuxerToChannel(channel);
			rgb = Picture.create(w, h, ColorSpace.RGB);
			yuv = Picture.create(w, h, ColorSpace.YUV420J);
			buffer = ByteBuffer.allocate(Math.max(w * h * 6, 1 << 16));
		}

		/** Scales the frame (nearest pixel) to the video size and encodes it. */
		void addFrame(int[] argb, int fw, int fh) throws IOException {
			final byte[] p = rgb.getPlaneData(0);
			for (int y = 0, k = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					final int c = argb[(y * fh / h) * fw + x * fw / w];
					p[k++] = (byte) ((c >> 16 & 0xff) - 128);
					p[k++] = (byte) ((c >> 8 & 0xff) - 128);
					p[k++] = (byte) ((c & 0xff) - 128);
				}
			}
			toYuv.transform(rgb, yuv);
			buffer.clear();
			final VideoEncoder.EncodedFrame frame = encoder.encodeFrame(yuv, buffer);
			if (track == null) {
				track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), ColorSpace.YUV420J));
			}
			track.addFrame(Packet.createPacket(frame.getData(), n, fps, 1, n,
					frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
			n++;
		}

		void finish(byte[] pcm, int rate) throws IOException {
			try {
				if (pcm.length > 0) {
					muxer.addPCMAudioTrack(AudioFormat.MONO_S16_LE(rate)).addSamples(ByteBuffer.wrap(pcm));
				}
				muxer.finish();
			} finally {
				channel.close();
			}
		}
	}
}
