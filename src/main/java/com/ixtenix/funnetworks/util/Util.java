package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers shared by the library: connectivity, threads, stored JSON, files and screen
 * modes.
 */
public final class Util {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private Util() {
    }

    /* -- connectivity -- */

    public static boolean isOnline(Context context) {
        NetworkCapabilities capabilities = activeNetworkCapabilities(context);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWifi(Context context) {
        NetworkCapabilities capabilities = activeNetworkCapabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static NetworkCapabilities activeNetworkCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetwork() == null) {
            return null;
        }
        return manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    /* -- threads -- */

    /** The app's main thread, set by the main activity when it starts. */
    public static volatile Thread mainThread;

    private static final android.os.Handler MAIN_HANDLER = new android.os.Handler(Looper.getMainLooper());

    /** Runs the task on the main thread, later (after the current message) even when called on it. */
    public static void postOnMainThread(Runnable task) {
        MAIN_HANDLER.post(task);
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** @throws IllegalStateException when called off the UI thread */
    public static void ensureUiThread() {
        if (!isUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }

    /** @throws IllegalStateException when called on the UI thread */
    public static void ensureNotUiThread() {
        if (isUiThread()) {
            throw new IllegalStateException("Must not be called on the UI thread");
        }
    }

    /** Runs the task now when on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (isUiThread()) {
            task.run();
        } else {
            postOnMainThread(task);
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /* -- stored data -- */

    /** {@link #readJson} under the name the callers use. */
    public static <T> T JSONToObj(Context context, String name, Class<T> type) throws IOException {
        return readJson(context, name, type);
    }

    public static <T> T JSONStringToObj(String json, Class<T> type) throws IOException {
        return OBJECT_MAPPER.readValue(json, type);
    }

    public static <T> T JSONStringToObj(String json, com.fasterxml.jackson.core.type.TypeReference<T> type) throws IOException {
        return OBJECT_MAPPER.readValue(json, type);
    }

    public static String ObjToJSONString(Object value) throws IOException {
        return OBJECT_MAPPER.writeValueAsString(value);
    }

    /** The directory where the library keeps its files (stored backend answers, downloads). */
    public static File getDataDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Reads the JSON stored in the data directory under name (for example the grid answer
     * "jsonResponse") into an object of the given class; properties the class lacks are skipped.
     *
     * @throws IOException when nothing is stored under name or it does not parse
     */
    public static <T> T readJson(Context context, String name, Class<T> type) throws IOException {
        return OBJECT_MAPPER.readValue(new File(getDataDir(context), name), type);
    }

    /** Lower-case hex SHA-1 of the text, used as a file name for downloads of an url. */
    public static String hashString(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 not available", e);
        }
    }

    /* -- other apps -- */

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Links that leave the app (browser, store, pop-up windows) are allowed only for users who
     * passed the age gate.
     */
    public static boolean canRedirectUserOutsideOfTheApp(Context context) {
        return AgeGateInfo.isAgeGatePassed(context);
    }

    /* -- screen -- */

    /** Hides the status and navigation bars of the activity until the user swipes them in. */
    public static void enableImmersiveMode(Activity activity) {
        enableImmersiveMode(true, activity.getWindow().getDecorView());
    }

    /** Sets (immersive true) or clears the immersive system UI flags of the view. */
    public static void enableImmersiveMode(boolean immersive, View view) {
        if (view == null) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        view.setSystemUiVisibility(immersive ? flags | IMMERSIVE_FLAGS : flags & ~IMMERSIVE_FLAGS);
    }
}
