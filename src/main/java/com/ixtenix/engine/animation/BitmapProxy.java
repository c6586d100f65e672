/*
 * Stands for one image, either an asset file named by filename or a frame index within an image
 * directory, and loads it into a Bitmap on demand. A directory-and-index proxy decodes through
 * JEngine into the shared Engine.pixelBuffer and copies those pixels into a bitmap; a filename
 * proxy reads the asset bytes and decodes them. Public fields carry placement and drawing flags
 * for whoever renders it, and an already loaded bitmap is reused while it is not recycled.
 */
package com.ixtenix.engine.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.JEngine;
import com.ixtenix.funnetworks.util.UnscaledBitmapLoader;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapProxy {
	private String filename;
	
	private String imageDir;

	private int index = -1;
	public Bitmap bm;
	public int x, y, w, h, z;
	public int xPre, yPre;
	public float rPre = 1f, rPost = 1f;
	public int actualHeight;
	public Matrix customMatrix;
	public boolean canRecycle = true;
	public boolean isRecordable = true;
	public boolean shouldSyncWithMain;
	public boolean canCache;
	/**
	 * set to false to prevent drawing of aux anims
	 */
	public boolean canDisplayAuxAnims = true;
	public AnimatingThread animation;
	public long timestamp;

	public BitmapProxy(String filename) {
		this.filename = filename;
	}

	public BitmapProxy(String _imageDir, int _index) {
		imageDir = _imageDir;
		index = _index;
	}

	public void setBitmap(Bitmap bitmap) {
		bm = bitmap;
	}

	public Bitmap getBitmap() {
		Bitmap bitmap = null;
		try {
			bitmap = loadBitmap(TalkingFriendsApplication.getMainActivity());
		} catch (IOException e) {
			//ignore
		}
		return bitmap;
	}

	public Bitmap loadBitmap(Context context, Bitmap bm) throws IOException {
		Bitmap returnBitmap = null;
		// Reuses the held bitmap if it is still usable; otherwise a file proxy (index left at -1)
		// loads normally, and a frame proxy decodes into the bitmap the caller passed.
		if (this.bm != null && !this.bm.isRecycled())
			returnBitmap = this.bm;
		else if (index < 0)
			returnBitmap = loadBitmap(context);
		else
			returnBitmap = decodeInto(bm);
		return returnBitmap;
	}

	/** Decodes this frame into the given bitmap; null when the decode fails. */
	private Bitmap decodeInto(Bitmap target) throws IOException {
		// Locked on the class because every proxy decodes into the one static Engine.pixelBuffer;
		// a non-zero decode result means failure and yields null.
		synchronized (BitmapProxy.class) {
			if (JEngine.decodeFrame(imageDir, index) != 0)
				return null;
			// Rewind so the copy reads from the start of the buffer the decoder just filled.
			Engine.pixelBuffer.rewind();
			target.copyPixelsFromBuffer(Engine.pixelBuffer);
			return target;
		}
	}

	public Bitmap loadBitmap(Context context) throws IOException {

		return loadBitmap(context, false);
	}

	public Bitmap loadBitmap(Context context, boolean forceNonCached) throws IOException {

		// The held bitmap is returned unless the caller forces a fresh load on a proxy with
		// canCache false; for example, canCache false with forceNonCached true skips it.
		if (bm != null && !bm.isRecycled() && (canCache || !forceNonCached))
			return bm;
		else if ((index >= 0) && (Engine.pixelBuffer != null)) {
			Context mainContext = TalkingFriendsApplication.getMainActivity();
			// Frame decodes get a new RGB_565 bitmap sized to the engine image and are never
			// stored in bm.
			Bitmap newBm = Bitmap.createBitmap((int)Engine.imageWidth, (int)Engine.imageHeight, Bitmap.Config.RGB_565);
			return decodeInto(newBm);
		} else {
			byte[] bbuf = readBitmap(context);
			Bitmap newBm = UnscaledBitmapLoader.decodeByteArray(bbuf);

			// Only cacheable proxies keep the decoded file image, and only when the caller did not
			// force a fresh load.
			if (canCache && !forceNonCached)
				bm = newBm;

			return newBm;
		}
	}

	public byte[] readBitmap(Context context) throws IOException {
		File sdCardAssetsDir = TalkingFriendsApplication
				.getSdCardAssetsDir(context);
		InputStream is = null;
		try {
			is = Util.getAssetInputStream(sdCardAssetsDir, context.getAssets(),
					filename);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			// Copies the asset in 8 KB chunks until read returns -1; the finally block closes the
			// stream even when reading throws.
			while ((n = is.read(chunk)) != -1)
				out.write(chunk, 0, n);
			return out.toByteArray();
		} finally {
			if (is != null)
				is.close();
		}
	}

	public String getFilename() {
		return filename;
	}
}
