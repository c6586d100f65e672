// Stand-in for the Kidoz Android SDK screen helper; only the members this project calls.
package com.kidoz.sdk.api.general.utils;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
