package com.ixtenix.engine;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Frame store of the engine. An animation is a folder {@code animations/<imageDir>/} of images;
 * frame {@code index} is the index-th file of that folder in name order. A folder in the
 * downloaded-assets directory on the SD card wins over the one packed in the app's assets.
 * {@link #decodeFrame(String, int)} decodes one frame into the shared RGB_565 pixel buffer.
 */
public final class JEngine {
	public static final String ANIMATIONS_DIR = "animations";

	public static final int RC_OK = 0;
	public static final int RC_NOT_INITIALISED = -1;
	public static final int RC_NO_SUCH_FRAME = -2;
	public static final int RC_DECODE_FAILED = -3;

	private static AssetManager assets;
	private static File sdCardAssetsDir;
	private static ByteBuffer pixelBuffer;
	private static int width, height;
	private static final Map<String, String[]> frameLists = new HashMap<String, String[]>();

	private JEngine() {
	}

	/**
	 * Sets where frames come from and, for a non-zero size, allocates the pixel buffer that
	 * {@link #decodeFrame} fills (width * height RGB_565 pixels, native byte order).
	 *
	 * @return the pixel buffer, or null when width or height is 0 (frames are then read as files)
	 */
	public static synchronized ByteBuffer init(AssetManager assetManager, File sdAssetsDir, int w, int h) {
		assets = assetManager;
		sdCardAssetsDir = sdAssetsDir;
		frameLists.clear();
		width = w;
		height = h;
		if (w > 0 && h > 0) {
			pixelBuffer = ByteBuffer.allocateDirect(w * h * 2).order(ByteOrder.nativeOrder());
		} else {
			pixelBuffer = null;
		}
		return pixelBuffer;
	}

	public static synchronized ByteBuffer getPixelBuffer() {
		return pixelBuffer;
	}

	/** File names of the frames in {@code animations/<imageDir>/}, sorted; empty if none. */
	public static synchronized String[] listFrames(String imageDir) {
		String[] frames = frameLists.get(imageDir);
		if (frames == null) {
			final String path = ANIMATIONS_DIR + "/" + imageDir;
			frames = sdCardAssetsDir == null ? null : new File(sdCardAssetsDir, path).list();
			if (frames == null || frames.length == 0) {
				try {
					frames = assets == null ? null : assets.list(path);
				} catch (IOException e) {
					frames = null;
				}
			}
			if (frames == null) {
				frames = new String[0];
			}
			frames = frames.clone();
			Arrays.sort(frames);
			frameLists.put(imageDir, frames);
		}
		return frames;
	}

	public static int getFrameCount(String imageDir) {
		return listFrames(imageDir).length;
	}

	/** Asset path of a frame, e.g. {@code animations/padding/padding.jpg}; null if out of range. */
	public static String getFramePath(String imageDir, int index) {
		final String[] frames = listFrames(imageDir);
		return index >= 0 && index < frames.length ? ANIMATIONS_DIR + "/" + imageDir + "/" + frames[index] : null;
	}

	/** Opens an asset path, preferring the copy in the SD-card assets directory. */
	public static InputStream openAsset(String path) throws IOException {
		final File sdFile;
		final AssetManager am;
		synchronized (JEngine.class) {
			sdFile = sdCardAssetsDir == null ? null : new File(sdCardAssetsDir, path);
			am = assets;
		}
		if (sdFile != null && sdFile.isFile()) {
			return new FileInputStream(sdFile);
		}
		if (am == null) {
			throw new IOException("no assets for " + path);
		}
		return am.open(path);
	}

	/**
	 * Decodes frame {@code index} of {@code imageDir}, scaled to the buffer size, into the pixel
	 * buffer (rewound afterwards).
	 *
	 * @return {@link #RC_OK}, or a negative code when the buffer is missing, the frame does not
	 *         exist or cannot be decoded
	 */
	public static synchronized int decodeFrame(String imageDir, int index) {
		if (pixelBuffer == null) {
			return RC_NOT_INITIALISED;
		}
		final String path = getFramePath(imageDir, index);
		if (path == null) {
			return RC_NO_SUCH_FRAME;
		}
		Bitmap bm;
		try {
			final InputStream is = openAsset(path);
			try {
				final BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				bm = BitmapFactory.decodeStream(is, null, opts);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return RC_DECODE_FAILED;
		}
		if (bm == null) {
			return RC_DECODE_FAILED;
		}
		if (bm.getWidth() != width || bm.getHeight() != height) {
			final Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
			if (scaled != bm) {
				bm.recycle();
			}
			bm = scaled;
		}
		if (bm.getConfig() != Bitmap.Config.RGB_565) {
			final Bitmap converted = bm.copy(Bitmap.Config.RGB_565, false);
			bm.recycle();
			bm = converted;
		}
		pixelBuffer.rewind();
		bm.copyPixelsToBuffer(pixelBuffer);
		pixelBuffer.rewind();
		bm.recycle();
		return RC_OK;
	}
}
