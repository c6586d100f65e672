package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.SurfaceView;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Recorder;
import com.ixtenix.engine.animation.BitmapProxy;
import com.ixtenix.engine.animation.Effect;
import com.ixtenix.engine.sound.Sound;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.settings.BaseSettings;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.util.TopExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The application of a talking-friends game: holds the running main activity, the app settings
 * and the crash handler, and knows the engine's files (assets, recorded videos).
 */
public abstract class TalkingFriendsApplication extends Application {
	private static final String TAG = TalkingFriendsApplication.class.getSimpleName();

	/** Release build: logging off, no developer tools. */
	public static boolean RC = true;
	/** The animations are packed in the app (not downloaded to the SD card). */
	public static boolean internalAssets = true;
	/** Sampling rate of the engine's sounds, microphone and videos. */
	public static int sRate = 22050;
	/** Video size and aspect ratio for the encoder. */
	public static String aviGeom = "320x480";
	public static int aviGeomX = 2;
	public static int aviGeomY = 3;
	/** Tags of uploaded videos (comma separated). */
	public static String appTags = "";

	private static TalkingFriendsApplication instance;
	private static volatile MainProxy mainActivity;
	private static volatile boolean superStarMode;
	private static BaseSettings settings;
	private static TopExceptionHandler topExceptionHandler;

	/** The settings of this app. */
	protected abstract BaseSettings createSettings();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		FunNetworks.init(this);
		RC = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
		settings = createSettings();
		topExceptionHandler = new TopExceptionHandler(null);
		Thread.setDefaultUncaughtExceptionHandler(topExceptionHandler);
	}

	public static TalkingFriendsApplication getInstance() {
		return instance;
	}

	public static MainProxy getMainActivity() {
		return mainActivity;
	}

	public static MainProxy getMainProxy() {
		return mainActivity;
	}

	public static void setMainActivity(MainProxy main) {
		mainActivity = main;
	}

	public static BaseSettings getSettings() {
		return settings;
	}

	public static TopExceptionHandler getTopExceptionHandler() {
		return topExceptionHandler;
	}

	public static AssetManager getAppAssets() {
		return instance.getAssets();
	}

	public static String getAppName() {
		return instance.getApplicationInfo().loadLabel(instance.getPackageManager()).toString();
	}

	/** "<app name>/<version> (Android <release>; <model>)". */
	public static String getUserAgent() {
		String version;
		try {
			version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "?";
		}
		return getAppName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static boolean isDevelBuild() {
		return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private static SharedPreferences appPreferences() {
		return instance.getSharedPreferences(instance.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** The developer switch "debugMode" of the app's preferences. */
	public static boolean isInDebugMode() {
		return instance != null && appPreferences().getBoolean("debugMode", false);
	}

	public static boolean isChildMode() {
		return settings != null && settings.onlyChildMode() || appPreferences().getBoolean("childMode", false);
	}

	public static boolean isSuperStarMode() {
		return superStarMode;
	}

	public static void setSuperStarMode(boolean on) {
		superStarMode = on;
	}

	public static int getEffectiveSamplingRate() {
		return sRate;
	}

	public static int getsRate() {
		return sRate;
	}

	/** Whether the user gets notifications from this app. */
	public static boolean isSubscribedToPushNotifications(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ------------------------------------------------------------ views of the main activity

	/** The surface the engine draws on (view id "surface"). */
	public static SurfaceView getSurface() {
		final MainProxy main = mainActivity;
		return main == null ? null : (SurfaceView) main.findViewById(R.id.surface);
	}

	/** The still picture shown instead of the surface while paused (view id "background"). */
	public static ImageView getBackgroundView() {
		final MainProxy main = mainActivity;
		return main == null ? null : (ImageView) main.findViewById(R.id.background);
	}

	// ------------------------------------------------------------ files

	/** Private data directory, ending with a separator. */
	public static String getDataPath() {
		return instance.getFilesDir().getAbsolutePath() + File.separator;
	}

	/** Moves a string kept in the "prefs" preferences into the data file of the same name. */
	public static void prefToData(Context context, String key) {
		final SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final String value = prefs.getString(key, null);
		if (value == null) {
			return;
		}
		final File file = new File(getDataPath(), key);
		try {
			if (!file.exists()) {
				final OutputStream os = new FileOutputStream(file);
				try {
					os.write(value.getBytes("UTF-8"));
				} finally {
					os.close();
				}
			}
			prefs.edit().remove(key).apply();
		} catch (IOException e) {
			Logger.warning(TAG, "cannot move " + key + ": " + e.getMessage());
		}
	}

	/** Downloaded assets (animations, sounds); holds the ".sd" flag file once complete. */
	public static File getSdCardAssetsDir(Context context) {
		final File base = context.getExternalFilesDir(null);
		return new File(base != null ? base : context.getFilesDir(), "assets");
	}

	public static File getSdCardAssetsDir() {
		return getSdCardAssetsDir(instance);
	}

	/** A picture from the main frame of the animations, used for the frame size. */
	public static String getSampleImage() {
		return "padding/padding.jpg";
	}

	private static File videoDir() {
		final File base = instance.getExternalFilesDir(null);
		final File dir = new File(base != null ? base : instance.getFilesDir(), "videos");
		dir.mkdirs();
		return dir;
	}

	private static int videoSeq() {
		return instance.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("mp4seq", 0);
	}

	private static String videoBaseName() {
		return getAppName().replaceAll("[^A-Za-z0-9 _-]", "");
	}

	/** The video of recording number seq: "<app name>(<seq>).mp4". */
	public static File getSdCardVideoFile(int seq) {
		return new File(videoDir(), videoBaseName() + "(" + seq + ").mp4");
	}

	/** The video of the latest recording, as MP4 or (for MMS) 3GP. */
	public static File getSdCardVideoFile(boolean mms) {
		return new File(videoDir(), videoBaseName() + "(" + videoSeq() + ")" + (mms ? ".3gp" : ".mp4"));
	}

	/** The sound of the latest recording as a ringtone. */
	public static File getSdCardRingtoneFile() {
		return new File(videoDir(), videoBaseName() + "(" + videoSeq() + ").mp3");
	}

	public static File getSdCardJpgFile() {
		return new File(videoDir(), videoBaseName() + ".jpg");
	}

	public static File getCacheVideoFile() {
		return getCacheVideoFile(false);
	}

	public static File getCacheVideoFile(boolean mms) {
		return new File(instance.getCacheDir(), mms ? "video.3gp" : "video.mp4");
	}

	/** The latest rendered video: the SD-card copy if there is one, else the cached one. */
	public static File getRecordedVideoFile() {
		final File sd = getSdCardVideoFile(false);
		return sd.exists() ? sd : getCacheVideoFile(false);
	}

	/** Records a video upload (service, add-ons shown, video URL) as an analytics event. */
	public static void videoUploadRegister(Activity activity, String service, String addOnIds, String url,
			String response) {
		Analytics.logEvent("VideoUpload", "service", service, "addOns", addOnIds, "url", url);
	}

	// ------------------------------------------------------------ the recording

	private static Recorder recorder() {
		return Engine.getEngine().getRecorder();
	}

	public static BitmapProxy[] getFrames() {
		return recorder().getFrames();
	}

	public static List<BitmapProxy>[] getAuxAnimations() {
		return recorder().getAuxAnimations();
	}

	public static List<Sound>[] getSounds() {
		return recorder().getSounds();
	}

	public static List<Sound>[] getStopSounds() {
		return recorder().getStopSounds();
	}

	public static List<Sound>[] getFadeOuts() {
		return recorder().getFadeOuts();
	}

	public static Effect[] getEffects() {
		return recorder().getEffects();
	}
}
