package com.ixtenix.talkingfriends.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opening links outside the app.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the uri in the browser (or the app that handles it); false when nothing can open it.
     */
    public static boolean openUrlInBrowser(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
