/*
 * Loads PNG images from the snackgame/ asset folder and resizes them by one shared factor so the
 * art covers the screen. loadBitmap makes sure the factor exists, reads the image size from one
 * stream, decodes from a second stream, and redraws the result when the decoded width misses the
 * target. The static factor comes once from the first bitmap in the engine's last-bitmap list and
 * the display metrics. Every later call reuses it.
 */
package com.ixtenix.gingersbirthday.scene.snack;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.common.io.Closeables;
import com.ixtenix.engine.Engine;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class SnackResourceLoader {
	private static final String PATH_TO_SNACK_GAME_ASSETS = "snackgame/";
	private static final String DOT_PNG = ".png";
	/**
	 * Zero means the factor has not been computed yet; nothing here resets it after that.
	 */
	private static float scaleFactor = 0;

	private static Resources getResources() {
		return GingersBirthdayApplication.getMainActivity().getResources();
	}

	public static Bitmap loadBitmap(String resourceName) {
		calculateScaleFactor();

		InputStream is = null;
		try {
			is = getResources().getAssets().open(PATH_TO_SNACK_GAME_ASSETS
					+ resourceName + DOT_PNG, AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			// Assert.fail throws, so a missing asset ends the load here.
			Assert.fail("Couldn't find resource with name: " + resourceName
					+ "\n" + e.getMessage());
		}

		BitmapFactory.Options optionsInfo = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without pixels, but it uses up the
		// stream, which is why the asset is opened again.
		optionsInfo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, optionsInfo);
		Closeables.closeQuietly(is);

		try {
			is = getResources().getAssets().open(PATH_TO_SNACK_GAME_ASSETS
					+ resourceName + DOT_PNG, AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			Assert.fail("Couldn't find resource with name: " + resourceName
					+ "\n" + e.getMessage());
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;

		options.inInputShareable = true;
		options.inPurgeable = true;

		// Truncated toward zero: a 401x300 image at factor 1.5 gives 601x450.
		int scaledWidth = (int) (optionsInfo.outWidth * scaleFactor);
		int scaledHeight = (int) (optionsInfo.outHeight * scaleFactor);

		options.outWidth = scaledWidth;
		options.outHeight = scaledHeight;

		Bitmap b = BitmapFactory.decodeStream(is, null, options);
		Closeables.closeQuietly(is);

		// Only the width is compared. On a mismatch, the decoded image is drawn with filtering
		// into a new bitmap of exactly the target size.
		if(b.getWidth()!=scaledWidth){
			Bitmap temp=b;
			Bitmap.Config conf = temp.getConfig();
		    if (conf == null) {
			    conf = Bitmap.Config.ARGB_8888;
		    }
		    b = Bitmap.createBitmap(scaledWidth, scaledHeight, conf);
		    
			Canvas c = new Canvas(b);
			Matrix scaleM = new Matrix();
			scaleM.setScale(((float) scaledWidth) / temp.getWidth(),
					((float) scaledHeight) / temp.getHeight());
			Paint p = new Paint();
			p.setFilterBitmap(true);
			c.drawBitmap(temp, scaleM, p);
		}

		return b;
	}

	private static void calculateScaleFactor() {
		if (scaleFactor == 0) {
			Bitmap origImg = Engine.getEngine().getLastBmps()
					.get(0).getBitmap();
			float origImgWidth = origImg.getWidth();
			float origImgHeight = origImg.getHeight();

			float deviceWidth = GingersBirthdayApplication.getMainActivity().metrics.widthPixels;
			float deviceHeight = GingersBirthdayApplication.getMainActivity().metrics.heightPixels;

			float imgRatio = origImgWidth / origImgHeight;
			float deviceRatio = deviceWidth / deviceHeight;

			// Cover fit: with an 800x480 image (ratio 1.67) on a 1280x800 device (ratio 1.6), the
			// factor is 800/480, about 1.67. Height then fills the screen and width, about 1333,
			// overflows.
			if (deviceRatio < imgRatio) {
				scaleFactor = deviceHeight / origImgHeight;
			} else {
				scaleFactor = deviceWidth / origImgWidth;
			}
		}
	}
}
