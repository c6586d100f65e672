package com.ixtenix.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private DeviceUtils() {
	}

	/** The device id (Settings.Secure.ANDROID_ID), empty if the device has none. */
	public static String getUdid(Context context) {
		final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Lower-case hex, two digits per byte. */
	public static String toHexString(byte[] bytes) {
		final char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
