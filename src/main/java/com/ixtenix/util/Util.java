package com.ixtenix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.ixtenix.engine.animation.AnimatingThread;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public final class Util {
	private static final Random random = new Random();
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su" };

	private Util() {
	}

	public static boolean isOnline(Context context) {
		return com.ixtenix.funnetworks.util.Util.isOnline(context);
	}

	/** Whether the app was installed from the Huawei store. */
	public static boolean isHuaweiBuild(Context context) {
		final PackageManager pm = context.getPackageManager();
		String installer;
		try {
			installer = pm.getInstallerPackageName(context.getPackageName());
		} catch (IllegalArgumentException e) {
			installer = null;
		}
		return "com.huawei.appmarket".equals(installer);
	}

	/** Test-keys build or a su binary on the device. */
	public static boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** The animation has started and neither ended nor been told to quit. */
	public static boolean isAnimationRunning(AnimatingThread anim) {
		return anim != null && anim.isAlive() && !anim.quit;
	}

	/** 0 .. n-1 in random order. */
	public static int[] getRandomPermutation(int n) {
		final int[] p = new int[n];
		for (int i = 0; i < n; i++) {
			p[i] = i;
		}
		synchronized (random) {
			for (int i = n - 1; i > 0; i--) {
				final int j = random.nextInt(i + 1);
				final int t = p[i];
				p[i] = p[j];
				p[j] = t;
			}
		}
		return p;
	}

	/**
	 * The device id (Settings.Secure.ANDROID_ID), or its SHA-1 in hex when hashed. Empty if the
	 * device has none.
	 */
	public static String getUDID(Context context, boolean hashed) {
		final String id = DeviceUtils.getUdid(context);
		return hashed ? com.ixtenix.funnetworks.util.Util.hashString(id) : id;
	}

	/** Opens path from the SD-card assets directory if it is there, else from the app's assets. */
	public static InputStream getAssetInputStream(File sdCardAssetsDir, AssetManager assets, String path)
			throws IOException {
		if (sdCardAssetsDir != null) {
			final File f = new File(sdCardAssetsDir, path);
			if (f.isFile()) {
				return new FileInputStream(f);
			}
		}
		return assets.open(path);
	}

	public static void copyFile(File from, File to) throws IOException {
		final InputStream in = new FileInputStream(from);
		try {
			copyFile(in, to);
		} finally {
			in.close();
		}
	}

	public static void copyFile(byte[] data, File to) throws IOException {
		copyFile(new ByteArrayInputStream(data), to);
	}

	/** Writes the rest of in to the file (in is not closed). */
	public static void copyFile(InputStream in, File to) throws IOException {
		final OutputStream out = new FileOutputStream(to);
		try {
			final byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	/** A message box with one OK button, shown on the UI thread. */
	public static void showNeutralAlertWindow(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!activity.isFinishing()) {
					new AlertDialog.Builder(activity).setMessage(message)
							.setNeutralButton(android.R.string.ok, null).show();
				}
			}
		});
	}
}
