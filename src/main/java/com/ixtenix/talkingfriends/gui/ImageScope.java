package com.ixtenix.talkingfriends.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The bitmaps one on-screen item (e.g. a notify message) decoded for itself; clearing the scope
 * recycles all of them when the item goes away.
 */
public class ImageScope {
    private final Activity activity;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public ImageScope(Activity activity) {
        this.activity = activity;
    }

    /** Decodes the drawable resource into a bitmap owned by this scope; null if it is no bitmap. */
    public synchronized Bitmap load(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
        return bitmap;
    }

    public synchronized int size() {
        return bitmaps.size();
    }

    public synchronized void clear() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
