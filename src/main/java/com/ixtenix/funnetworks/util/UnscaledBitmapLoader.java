package com.ixtenix.funnetworks.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images at their stored pixel size, without scaling for the screen density.
 */
public final class UnscaledBitmapLoader {

    private UnscaledBitmapLoader() {
    }

    public static BitmapFactory.Options getStandardOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /** Null when the bytes are not an image. */
    public static Bitmap decodeByteArray(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, getStandardOptions());
    }
}
