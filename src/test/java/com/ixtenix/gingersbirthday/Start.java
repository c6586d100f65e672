package com.ixtenix.gingersbirthday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixtenix.engine.Engine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The start (not a test): starts the program the way Android does, under Robolectric. It launches
 * the manifest's launcher activity, lets it open the next activity, runs the main looper a few
 * seconds, prints the resumed activity and saves the screen (with its dialogs) to target/start.png.
 * Robolectric shows no SurfaceView: the game's engine draws its frames on a bitmap here, which the
 * screen shows where the game's surface sits.
 * Run with: mvn -B -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Android's process always has a last handler for uncaught exceptions (the app's own one
        // hands on to it): here it prints them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("start: uncaught exception in thread " + thread.getName());
            e.printStackTrace(System.out);
        });
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        createProviders(context);
        FrameHolder frames = new FrameHolder();
        Engine.getEngine().setSurfaceHolder(frames);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(context, launchers.get(0).activityInfo.name);
        System.out.println("start: launcher " + launch.getComponent().getClassName());
        Activity activity = start(launch);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("start: " + activity.getClass().getSimpleName() + " opens " + next.getComponent().getClassName());
            activity = start(next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("start: resumed activity " + activity.getClass().getName());
        View screen = activity.getWindow().getDecorView();
        SurfaceView surface = TalkingFriendsApplication.getSurface();
        // the engine's last frame, drawn again now that the surface has its size (the engine may
        // have drawn it before the first layout)
        Engine.getEngine().drawBitmap(Engine.getEngine().getLastBmps(), null);
        Bitmap frame = frames.last();
        if (surface != null && frame != null) {
            surface.setBackground(new BitmapDrawable(activity.getResources(), frame));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // dialogs have windows of their own: drawn over the activity, as the screen shows them
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("start: dialog shown " + dialog.getClass().getName());
                dialog.getWindow().getDecorView().draw(canvas);
            }
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " saved to " + png.getPath());
    }

    /** The game's surface as the engine draws on it: a bitmap the size of the SurfaceView. */
    private static final class FrameHolder implements SurfaceHolder {
        private final ReentrantLock drawing = new ReentrantLock();
        private Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            SurfaceView surface = TalkingFriendsApplication.getSurface();
            if (surface == null || surface.getWidth() == 0 || surface.getHeight() == 0) {
                return null;
            }
            drawing.lock();
            if (bitmap == null || bitmap.getWidth() != surface.getWidth() || bitmap.getHeight() != surface.getHeight()) {
                bitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            drawing.unlock();
        }

        /** A copy of the frame drawn last, or null before the first. */
        Bitmap last() {
            drawing.lock();
            try {
                return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                drawing.unlock();
            }
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        }
    }

    /**
     * Android creates the manifest's content providers at the start of the process, highest
     * initOrder first (the felis init provider builds the core graph there); Robolectric leaves
     * that to the caller.
     */
    static void createProviders(Context context) throws Exception {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Creates, starts and resumes the activity of the intent, then lets its posted work run. */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }
}
