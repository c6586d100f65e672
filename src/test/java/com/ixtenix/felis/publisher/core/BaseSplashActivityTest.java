/*
 * Checks that the splash activity starts its main intent once and finishes. This holds both with a
 * normal setup and when the animation ends while the activity is paused and it is later stopped
 * and resumed. The init provider is set up before each test and the core component is cleared
 * after it. TestSplashActivity returns a main intent aimed at an empty MainActivity.
 */
package com.ixtenix.felis.publisher.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.ixtenix.felis.core.FelisInitProvider;
import di.CoreComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashActivityTest {
    /**
     * An empty target, so the started intent can be matched by class name.
     */
    public static class MainActivity extends Activity {
    }

    public static class TestSplashActivity extends BaseSplashActivity {
        @Override
        public Intent getMainIntent() {
            return new Intent(this, MainActivity.class);
        }
    }

    @Before
    public void startCore() {
        // On a device the init provider runs at app start; Robolectric creates it on request.
        Robolectric.setupContentProvider(FelisInitProvider.class);
    }

    @After
    public void forgetCore() {
        // Cleared so that no core component carries over into the next test.
        CoreComponent.setInstance(null);
    }

    @Test
    public void startsTheMainIntentOnceTheAnimationHasStartedAndFinishes() {
        TestSplashActivity splash = Robolectric.buildActivity(TestSplashActivity.class).setup().get();
        // Runs the posted animation work so the main intent is started and the activity finishes.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startsTheMainIntentOnceWhenStoppedAndStartedAgainAfterFinishingWhilePaused() {
        // setup() would idle the looper while resumed; these steps leave the animation pending
        ActivityController<TestSplashActivity> controller =
                Robolectric.buildActivity(TestSplashActivity.class).create().start().resume().pause();
        shadowOf(Looper.getMainLooper()).idle(); // the animation finishes while paused
        // Nothing is started while paused, even though the animation has ended.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.stop().restart().resume(); // restart() calls onStart too
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        // getNextStartedActivity consumes the intent it returns, so null here shows the main
        // intent was started only once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
