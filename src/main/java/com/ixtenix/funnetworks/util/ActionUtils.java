package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links with whatever app handles them (browser, store).
 */
public final class ActionUtils {
    private static final String TAG = "ActionUtils";

    private ActionUtils() {
    }

    /** Returns false when no app can open the uri. */
    public static boolean openUri(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "No activity to open %s", uri, e);
            return false;
        }
    }

    public static boolean openByUri(Activity activity, Uri uri) {
        return openUri(activity, uri);
    }

    /** Opens the uri for a result delivered to the activity under requestCode. */
    public static boolean openByUri(Activity activity, String uri, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "No activity to open %s", uri, e);
            return false;
        }
    }
}
