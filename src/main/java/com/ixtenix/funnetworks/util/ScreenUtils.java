package com.ixtenix.funnetworks.util;

/**
 * Classifies device orientation readings (degrees from OrientationEventListener). The ranges
 * leave gaps between landscape and portrait, so a device held near 45 degrees does not flip back
 * and forth.
 */
public final class ScreenUtils {
    private static final int TOLERANCE = 30;

    private ScreenUtils() {
    }

    /** Within 30 degrees of 90 or 270. */
    public static boolean isLandscapeTilted(int orientation) {
        return near(orientation, 90) || near(orientation, 270);
    }

    /** Within 30 degrees of 0 (360) or 180. */
    public static boolean isPortraitTilted(int orientation) {
        return near(orientation, 0) || near(orientation, 180) || near(orientation, 360);
    }

    private static boolean near(int orientation, int target) {
        return orientation >= 0 && Math.abs(orientation - target) <= TOLERANCE;
    }
}
