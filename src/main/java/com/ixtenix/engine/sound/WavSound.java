/*
 * Decodes a RIFF/WAVE byte array into mono 16-bit samples at the file's own rate. read buffers the
 * whole stream and hands it to parse. parse checks the header tags, then walks the chunks from
 * offset 12, reading the format chunk and converting the first data chunk. A format chunk must
 * come before the data chunk. copy gives a new instance over the same sample array.
 */
package com.ixtenix.engine.sound;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A sound from PCM samples or from a WAV file (8 or 16 bit PCM; channels are averaged to mono).
 */
public class WavSound extends Sound {

	/** Samples at the engine's effective sampling rate. */
	public WavSound(short[] samples) {
		this(samples, TalkingFriendsApplication.getEffectiveSamplingRate());
	}

	public WavSound(short[] samples, int samplingRate) {
		super(samples, samplingRate);
	}

	/** Another playable instance sharing this one's samples. */
	public WavSound copy() {
		return new WavSound(samples, samplingRate);
	}

	public static WavSound read(InputStream in) throws IOException {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		// The loop ends when read returns 0 or -1.
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		return parse(bos.toByteArray());
	}

	static WavSound parse(byte[] wav) throws IOException {
		final ByteBuffer bb = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		if (wav.length < 12 || bb.getInt(0) != 0x46464952 || bb.getInt(8) != 0x45564157) {
			throw new IOException("not a RIFF/WAVE file");
		}
		int channels = 0, rate = 0, bits = 0;
		int pos = 12;
		while (pos + 8 <= wav.length) {
			final int id = bb.getInt(pos);
			final int size = bb.getInt(pos + 4);
			final int body = pos + 8;
			if (id == 0x20746d66) { // "fmt "
				if (bb.getShort(body) != 1) {
					throw new IOException("WAV is not PCM");
				}
				channels = bb.getShort(body + 2);
				rate = bb.getInt(body + 4);
				bits = bb.getShort(body + 14);
			} else if (id == 0x61746164) { // "data"
				// A data chunk seen before any format chunk leaves channels at 0 and is rejected
				// here.
				if (channels <= 0 || (bits != 8 && bits != 16)) {
					throw new IOException("unsupported WAV format: " + channels + " ch, " + bits + " bit");
				}
				final int len = Math.min(size, wav.length - body);
				// Stereo 16-bit gives 4 bytes per frame, so 1000 data bytes make 250 samples; a
				// partial last frame is dropped.
				final int frameBytes = channels * bits / 8;
				final short[] samples = new short[len / frameBytes];
				for (int i = 0; i < samples.length; i++) {
					int sum = 0;
					for (int c = 0; c < channels; c++) {
						final int at = body + i * frameBytes + c * bits / 8;
						// 8-bit samples are unsigned: byte 200 becomes (200 - 128) << 8 = 18432,
						// and byte 128 becomes 0.
						sum += bits == 16 ? bb.getShort(at) : ((wav[at] & 0xff) - 128) << 8;
					}
					// Channels are averaged: left 1000 and right -3000 give -1000.
					samples[i] = (short) (sum / channels);
				}
				return new WavSound(samples, rate);
			}
			// Chunk bodies are padded to an even length: a size of 5 moves the next chunk to body
			// + 6.
			pos = body + size + (size & 1);
		}
		throw new IOException("WAV has no data chunk");
	}
}
