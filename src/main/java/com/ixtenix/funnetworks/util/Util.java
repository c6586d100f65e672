package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    private static final org.codehaus.jackson.map.ObjectMapper LEGACY_MAPPER = new org.codehaus.jackson.map.ObjectMapper()
            .configure(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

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

    /** Reading for callers still on Jackson 1 type references (unknown properties skipped alike). */
    public static <T> T JSONStringToObj(String json, org.codehaus.jackson.type.TypeReference<T> type) throws IOException {
        return LEGACY_MAPPER.readValue(json, type);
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

    /** Stores the text in the data directory under name, replacing what was there. */
    public static void storeData(Context context, String name, String data) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(getDataDir(context), name))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The text stored under name by {@link #storeData}, or null when nothing is stored. */
    public static String retrieveData(Context context, String name) throws IOException {
        File file = new File(getDataDir(context), name);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** The preferences where the grid answer's values (urls, promo settings) are kept. */
    public static SharedPreferences getGridSharedPreferences(Context context) {
        return context.getSharedPreferences(FunNetworks.GRID_PREFS, Context.MODE_PRIVATE);
    }

    /** Notes in the grid preferences ("lastGamePlayStart", ms) when game play last started. */
    public static void onGamePlayStart(Context context) {
        getGridSharedPreferences(context).edit().putLong("lastGamePlayStart", System.currentTimeMillis()).apply();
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

    /** Package name to whether it is signed with this app's certificates. */
    private static final Map<String, Boolean> SIGNED_APP_CACHE = new ConcurrentHashMap<>();

    /** Whether the installed package is signed with the same certificates as this app (cached). */
    public static boolean isO7SignedApp(Context context, String packageName) {
        Boolean signed = SIGNED_APP_CACHE.get(packageName);
        if (signed == null) {
            signed = Arrays.equals(signatures(context, context.getPackageName()), signatures(context, packageName))
                    && isAppInstalled(context, packageName);
            SIGNED_APP_CACHE.put(packageName, signed);
        }
        return signed;
    }

    /** Forgets the answers of {@link #isO7SignedApp}: apps may have been installed or removed meanwhile. */
    public static void clearIsO7SignedAppCache() {
        SIGNED_APP_CACHE.clear();
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signatures(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /* -- user id -- */

    /** File in the data directory holding the user id (the file the uid file provider shares). */
    private static final String UID_FILE = ".uid";

    /**
     * Takes over the user id a sibling app shared: data carries the content URI of its uid file.
     * Without data (the request was refused) the app keeps its own id.
     */
    public static void handleUIDIntent(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            byte[] uid = readAll(in);
            if (new String(uid, StandardCharsets.UTF_8).trim().isEmpty()) {
                return;
            }
            try (OutputStream out = new FileOutputStream(new File(getDataDir(activity), UID_FILE))) {
                out.write(uid);
            }
        } catch (IOException | SecurityException e) {
            // the shared file cannot be read: the app keeps its own id
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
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

    /** Typefaces loaded from the assets, by path: each font file is read once. */
    private static final Map<String, Typeface> FONTS = new ConcurrentHashMap<>();

    /** The font at the asset path, or null when the assets hold no such font. */
    public static Typeface loadCustomFont(String path, AssetManager assets) {
        Typeface typeface = FONTS.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (RuntimeException e) {
                return null;
            }
            FONTS.put(path, typeface);
        }
        return typeface;
    }

    /** The drawable (a nine-patch or any other) with the given id, or null for id 0 (not found). */
    public static Drawable displayNinePatch(int resId, Context context) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    /** Before the dialog's content is set: no title and no status bar, over the whole screen. */
    public static void setWindowToFullScreen(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** When a dialog starts: its window fills the screen, which the dialog theme would wrap. */
    public static void resizeWindowOnStart(Window window) {
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /** Cache file of a downloaded image: the url's hash in the cache dir's "images" folder. */
    private static File imageCacheFile(Context context, java.net.URL url) {
        return new File(new File(context.getCacheDir(), "images"), hashString(url.toString()));
    }

    /** The cached file of the image at url, or null when it has not been downloaded. */
    public static File loadImage(Context context, java.net.URL url) {
        File file = imageCacheFile(context, url);
        return file.isFile() ? file : null;
    }

    /**
     * Downloads url into the image cache (through a temporary file, so a broken download leaves no
     * cache entry). Blocks: call it off the UI thread. Returns the file, or null when it failed.
     */
    public static File downloadToFile(Context context, java.net.URL url) {
        File file = imageCacheFile(context, url);
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot move " + tmp + " to " + file);
            }
            return file;
        } catch (IOException e) {
            Logger.error("Util", "Cannot download %s", url, e);
            tmp.delete();
            return null;
        }
    }

    /** The cached image of url decoded, or null when it is not cached or not an image. */
    public static android.graphics.Bitmap loadImageBitmap(Context context, java.net.URL url) {
        File file = loadImage(context, url);
        return file == null ? null : android.graphics.BitmapFactory.decodeFile(file.getPath());
    }

    /** "Class.method" of the method that calls this one, for messages. */
    public static String getCallingMethodSignature() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        return caller.getClassName() + "." + caller.getMethodName();
    }
}
