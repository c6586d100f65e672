/*
 * Two process-wide maps cache default add-on coordinate arrays by string key, one for the small
 * bounding-box set and one for the full set.
 */
package com.ixtenix.engine.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * Buffers to hold default addon-coordinates, either the small bbox ones or the full ones
 */
public class AddOnCoordinateBuffer {

	public static Map<String, float[]> fullDefaultAddOnCoordBuffer = new HashMap<String, float[]>();

	public static Map<String, float[]> defaultAddOnCoordBuffer = new HashMap<String, float[]>();

	public static float[] getDefaultCoordinates(String key) {
		return defaultAddOnCoordBuffer.get(key);
	}

	public static void addDefaultCoordinates(String key, float[] coords) {
		// put replaces any earlier array for the key and keeps the caller's array itself, so later
		// changes to it show through; get returns null for an unknown key.
		defaultAddOnCoordBuffer.put(key, coords);
	}

	public static float[] getFullDefaultCoordinates(String key) {
		return fullDefaultAddOnCoordBuffer.get(key);
	}

	public static void addFullDefaultCoordinates(String key, float[] coords) {
		fullDefaultAddOnCoordBuffer.put(key, coords);
	}
}
