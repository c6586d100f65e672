package com.ixtenix.gingersbirthday;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/** Starts the game's Main the way the program does: the manifest's providers first, then the activity. */
public final class GameHost {

    private GameHost() {
    }

    public static Main start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> Integer.compare(b.initOrder, a.initOrder));
        for (ProviderInfo provider : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // each test is a fresh process: only its first activity instance does the process-wide setup
        java.lang.reflect.Field instances = com.ixtenix.talkingfriends.MainProxy.class.getDeclaredField("instanceCount");
        instances.setAccessible(true);
        instances.setInt(null, 0);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(1000);
        return main;
    }

    /** Starts Main, its engine, and enters the main state (the game's idle state between jobs). */
    public static Main startInMainState() throws Exception {
        Main main = start();
        main.startEngine();
        main.getStateManager().changeState(main.getMainState());
        return main;
    }

    /** The task the engine runs now (an animation), after the engine and the main looper ran ms. */
    public static Object engineTask(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(ms);
        return com.ixtenix.engine.Engine.getEngine().msgLooper.getMsgHandler().getCurrTask();
    }

    /** Lets the main looper run for ms (the engine's own threads run meanwhile). */
    public static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
