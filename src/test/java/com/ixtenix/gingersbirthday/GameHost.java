package com.ixtenix.gingersbirthday;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.engine.Engine;
import com.ixtenix.gingersbirthday.animations.GingerIntroAnimation;
import com.ixtenix.gingersbirthday.gamelogic.MainState;
import com.ixtenix.funnetworks.agegate.AgeGateInfo;
import com.ixtenix.funnetworks.agegate.AgeGateState;
import com.ixtenix.funnetworks.agegate.GenderGateState;
import com.ixtenix.funnetworks.consent.ConsentFromSceneType;
import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.event.EventBus;

import di.CoreComponent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


/**
 * Starts the game's Main the way the program does: the manifest's providers first, then the
 * activity. As a rule it gives each test a fresh process's singletons (event bus, state machine,
 * activity count) and stops the engine afterwards.
 */
public final class GameHost extends ExternalResource {

    private ActivityController<Main> controller;
    /** False: a first start's player, whom the game asks whether to turn child mode on. */
    public boolean childModeAnswered = true;
    /** The year of birth the player gave at the age gate. */
    public int yearOfBirth = 1990;

    @Override
    protected void before() throws Exception {
        reset();
    }

    @Override
    protected void after() {
        Engine engine = Engine.getEngine();
        Thread running = engine.msgLooper == null ? null : engine.msgLooper.getMsgHandler().getCurrTask();
        engine.releaseMicrophone();
        engine.stop();
        try {
            // the engine's last frame and the background image thread's last picture are read
            // before the next test starts: Robolectric's resources are not thread-safe
            if (running != null) {
                running.join(2000);
            }
            awaitBackgroundImages();
            reset();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void awaitBackgroundImages() throws ReflectiveOperationException, InterruptedException {
        Field images = MainProxy.class.getDeclaredField("execHandler");
        images.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        try {
            ((Handler) images.get(null)).post(done::countDown);
        } catch (IllegalStateException e) {
            return; // the thread died of an uncaught exception: it reads nothing more
        }
        done.await(2, TimeUnit.SECONDS);
    }

    private static void reset() throws ReflectiveOperationException {
        setStatic(EventBus.class, "instance", null);
        setStatic(StateManager.class, "instance", null);
        setStatic(MainProxy.class, "instanceCount", 0);
        Engine.getEngine().recorder = null; // a recorder counts the starts of the Main it began with
        AgeGateState.setAgeGateCallback(null);
        // the felis core the init provider built holds the test's application
        CoreComponent.setInstance(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public Main start() throws Exception {
        return start(null);
    }

    /**
     * Starts the game as a tapped notification does: its intent opens the launcher activity (the
     * splash), which opens Main; null starts Main directly.
     */
    public Main start(Intent launch) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Start.createProviders(context);
        // a returning player: the first start's consent, age and child mode questions are answered
        AgeGateInfo.saveAgeGateAnswer(context, yearOfBirth, GenderGateState.GENDER_GATE_UNDEFINED);
        if (childModeAnswered) {
            context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("childMode", false).commit();
        }
        ConsentTool consent = ConsentTool.getInstance(context);
        consent.setConsentProviders(consent.getProviderListForConsent(ConsentFromSceneType.MAIN));
        Intent intent = null;
        if (launch != null) {
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            idle(1000);
            intent = shadowOf(splash).getNextStartedActivity();
        }
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        idle(1000);
        Main main = controller.get();
        // and the microphone question of the first starts, on the system's own screen: not allowed
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(main).getNextStartedActivity();
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        }
        return main;
    }

    /** The player leaves the game (pause) and comes back to it (resume). */
    public void leaveAndReturn() {
        controller.pause();
        idle(100);
        controller.resume();
        idle(100);
    }

    /**
     * The player leaves the game with the back key (Main finishes and is destroyed; the process
     * lives on) and taps the launcher icon again: the splash opens a new Main.
     */
    public Main leaveWithBackAndReopen() throws Exception {
        Main main = controller.get();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        if (!main.isFinishing()) {
            throw new AssertionError("back did not leave the game");
        }
        controller.pause().stop().destroy();
        idle(100);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle(1000);
        controller = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle(1000);
        return controller.get();
    }

    /**
     * Starts Main, its engine, and enters the main state (the game's idle state between jobs), past
     * the intro that the first start plays (Ginger takes no touch during it).
     */
    public Main startInMainState() throws Exception {
        return inMainState(start());
    }

    /** Waits until the started main enters the main state, past its intro. */
    public static Main inMainState(Main main) throws Exception {
        Field introPlayed = MainState.class.getDeclaredField("introPlayed");
        introPlayed.setAccessible(true);
        for (int i = 0; i < 50 && !introPlayed.getBoolean(main.getMainState()); i++) {
            engineTask(100);
        }
        for (int i = 0; i < 50 && engineTask(100) instanceof GingerIntroAnimation; i++) {
        }
        return main;
    }

    /** The task the engine runs now (an animation), after the engine and the main looper ran ms. */
    public static Object engineTask(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(ms);
        return Engine.getEngine().msgLooper.getMsgHandler().getCurrTask();
    }

    /** Whether the engine comes to run a task of the given type within five seconds. */
    public static boolean awaitEngineTask(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (type.isInstance(engineTask(100))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The microphone, allowed, hears a loud tone from toneStartMs for toneMs of every periodMs,
     * read at a microphone's pace.
     */
    public static void microphone(int toneStartMs, int toneMs, int periodMs) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int rate = TalkingFriendsApplication.sRate;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long read;

            @Override
            public int readInShortArray(short[] data, int offset, int n, boolean blocking) {
                try {
                    Thread.sleep(n * 1000L / rate);
                } catch (InterruptedException e) {
                    return 0; // the microphone is released
                }
                for (int i = 0; i < n; i++, read++) {
                    long at = read * 1000 / rate % periodMs;
                    boolean speaking = at >= toneStartMs && at < toneStartMs + toneMs;
                    data[offset + i] = (short) (speaking ? 12000 * Math.sin(read * 0.2) : 0);
                }
                return n;
            }
        });
    }

    /** A finger's tap on the middle of view, as touch events through the window that shows it. */
    public static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN);
        touch(view, down, MotionEvent.ACTION_UP);
        idle(100);
    }

    /** One touch event of a finger on the middle of view that went down at time down. */
    public static void touch(View view, long down, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), down, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's tap at (x, y) of the window whose root view is given. */
    public static void tapAt(View root, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        touch(root, down, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    /** One touch event of a finger that went down at time down, handed to the window of root. */
    public static void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the main looper run for ms (the engine's own threads run meanwhile). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
