/*
 * Loads PNG bitmaps from the app's assets for the candle and snack games. It builds each asset
 * path from a folder prefix and an image name, appends ".png", and decodes the stream without
 * density scaling.
 */
package com.ixtenix.gingersbirthday.db;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.io.Closeables;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;

import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public class DefaultImageLoader {
	
	private static final String PATH_TO_CANDLE_GAME_ASSETS = "candlegame/";
	private static final String PATH_TO_SNACK_GAME_ASSETS = "snackgame/";
	private static final String DOT_PNG = ".png";
	
	public static Bitmap loadCandleBitmap(String imageName) {
		// Candle images get "0001" appended, so "candleFat" reads candlegame/candleFat0001.png;
		// the mask loader uses the name as given.
		return loadBitmap(PATH_TO_CANDLE_GAME_ASSETS + imageName + "0001");
	}
	
	public static Bitmap loadUnMutableCandleMaskBitmap(String imageName) {
		return loadBitmap(PATH_TO_CANDLE_GAME_ASSETS + imageName);
	}
	
	public static Bitmap loadSnackBitmap(String imageName) {
		return loadBitmap(PATH_TO_SNACK_GAME_ASSETS + imageName);
	}
	
	private static Bitmap loadBitmap(String imageName) {
		InputStream defaultBmp = null;
		try {
			defaultBmp = 
					GingersBirthdayApplication.getMainActivity().getResources().getAssets().open(imageName + DOT_PNG,
							AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			// A missing asset fails through Assert.fail, which throws AssertionFailedError, so
			// decoding is never reached with a null stream.
			Assert.fail("Couldn't find resource with name: " + imageName + "\n" + 
					e.getMessage());
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Keeps the asset's pixel size regardless of screen density.
		opts.inScaled = false;
       
		// this helps ward off out of memory errors
        opts.inInputShareable = true;  
        opts.inPurgeable = true;
        
        try {
            return  BitmapFactory.decodeStream(defaultBmp, null, opts);
        } finally {
            // Runs whether decoding returns or throws, so the asset stream is always closed.
            Closeables.closeQuietly(defaultBmp);
        }
	}
}
