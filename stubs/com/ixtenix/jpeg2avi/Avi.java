// Stand-in for the native jpeg2avi library's MJPEG AVI writer (JNI "Avi"), written in Java: a RIFF
// AVI file with an MJPG video stream of the JPEG frames handed to it (none when the size is 0x0)
// and, with an AviAudio, a PCM audio stream of the sound handed to it; the chunks go to the file as
// they come, and close() writes the headers and the idx1 index.
package com.ixtenix.jpeg2avi;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Avi {
	private static final int AVIF_HASINDEX = 0x10, AVIIF_KEYFRAME = 0x10;
	private final RandomAccessFile file;
	private final int width, height, frameRate;
	private final String fourcc;
	private final AviAudio audio;
	private final boolean video;
	private final int headerSize;
	private ByteBuffer idx = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
	private int nFrames;
	private int maxChunk;
	private long audioBytes;
	private boolean closed;

	public Avi(String path, int width, int height, String fourcc, int frameRate, AviAudio audio) throws IOException {
		this.width = width;
		this.height = height;
		this.fourcc = fourcc;
		this.frameRate = frameRate;
		this.audio = audio;
		this.video = width > 0 && height > 0;
		file = new RandomAccessFile(path, "rw");
		file.setLength(0);
		headerSize = header(0).length;
		file.write(new byte[headerSize]);
	}

	public synchronized void addFrame(byte[] jpeg, int length) throws IOException {
		checkOpen();
		chunk("00dc", jpeg, length);
		nFrames++;
	}

	public synchronized void addAudio(byte[] pcm, int length) throws IOException {
		checkOpen();
		chunk((video ? "01" : "00") + "wb", pcm, length);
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
		try {
			final long moviEnd = file.length();
			file.seek(moviEnd);
			file.write(fourcc("idx1"));
			file.write(le(idx.position()));
			file.write(idx.array(), 0, idx.position());
			final long end = file.length();
			final byte[] h = header((int) (moviEnd - headerSize + 4));
			ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).putInt(4, (int) (end - 8));
			file.seek(0);
			file.write(h);
		} finally {
			file.close();
		}
	}

	private void chunk(String id, byte[] data, int length) throws IOException {
		final long offset = file.length();
		file.seek(offset);
		file.write(fourcc(id));
		file.write(le(length));
		file.write(data, 0, length);
		if ((length & 1) != 0) {
			file.write(0);
		}
		maxChunk = Math.max(maxChunk, length);
		if (idx.remaining() < 16) {
			idx = ByteBuffer.allocate(idx.capacity() * 2).order(ByteOrder.LITTLE_ENDIAN).put(idx.array(), 0, idx.position());
		}
		// offsets count from the "movi" fourcc, which stands 4 bytes before the header's end
		idx.put(fourcc(id)).putInt(AVIIF_KEYFRAME).putInt((int) (offset - headerSize + 4)).putInt(length);
	}

	/** RIFF, hdrl (avih and a strl per stream) and the movi list's head, for a movi of moviSize. */
	private byte[] header(int moviSize) {
		final ByteBuffer b = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		final int streams = (video ? 1 : 0) + (audio != null ? 1 : 0);
		b.put(fourcc("RIFF")).putInt(0).put(fourcc("AVI "));
		b.put(fourcc("LIST")).putInt(0).put(fourcc("hdrl"));
		final int hdrlStart = b.position() - 4;
		b.put(fourcc("avih")).putInt(56).putInt(frameRate > 0 ? 1000000 / frameRate : 0).putInt(0).putInt(0)
				.putInt(AVIF_HASINDEX).putInt(video ? nFrames : 0).putInt(0).putInt(streams).putInt(maxChunk)
				.putInt(width).putInt(height).put(new byte[16]);
		if (video) {
			final int strl = list(b, "strl");
			strh(b, "vids", fourcc, 1, frameRate, nFrames, 0, width, height);
			b.put(fourcc("strf")).putInt(40).putInt(40).putInt(width).putInt(height).putShort((short) 1)
					.putShort((short) 24).put(fourcc(fourcc)).putInt(width * height * 3).put(new byte[16]);
			end(b, strl);
		}
		if (audio != null) {
			final int align = audio.channels * audio.bits / 8;
			final int strl = list(b, "strl");
			strh(b, "auds", "\0\0\0\0", align, audio.rate * align, (int) (audioBytes / Math.max(align, 1)), align, 0, 0);
			b.put(fourcc("strf")).putInt(18).putShort((short) 1).putShort((short) audio.channels).putInt(audio.rate)
					.putInt(audio.rate * align).putShort((short) align).putShort((short) audio.bits).putShort((short) 0);
			end(b, strl);
		}
		b.putInt(hdrlStart - 4, b.position() - hdrlStart);
		b.put(fourcc("LIST")).putInt(moviSize).put(fourcc("movi"));
		final byte[] out = new byte[b.position()];
		b.rewind();
		b.get(out);
		return out;
	}

	private void strh(ByteBuffer b, String type, String handler, int scale, int rate, int length, int sampleSize,
			int w, int h) {
		b.put(fourcc("strh")).putInt(56).put(fourcc(type)).put(fourcc(handler)).putInt(0).putInt(0).putInt(0)
				.putInt(scale).putInt(rate).putInt(0).putInt(length).putInt(maxChunk).putInt(-1).putInt(sampleSize)
				.putShort((short) 0).putShort((short) 0).putShort((short) w).putShort((short) h);
	}

	private static int list(ByteBuffer b, String type) {
		b.put(fourcc("LIST")).putInt(0).put(fourcc(type));
		return b.position() - 4;
	}

	private static void end(ByteBuffer b, int start) {
		b.putInt(start - 4, b.position() - start);
	}

	private static byte[] fourcc(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] le(int v) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("avi closed");
		}
	}
}
