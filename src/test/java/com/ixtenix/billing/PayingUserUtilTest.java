/*
 * Checks how a purchase sets the paying-user flag and when a later grid answer may clear it, with
 * flag changes observed on the shared event bus. The recorder is registered under event id -210
 * before each test and removed after it, because the bus is a single shared instance that outlives
 * each test.
 */
package com.ixtenix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayingUserUtilTest {

    private final List<Object> changes = new ArrayList<>();
    private final EventListener recorder = (eventId, data) -> changes.add(data);
    private final EventBus bus = EventBus.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bus.addListener(-210, recorder);
    }

    @After
    public void tearDown() {
        bus.removeListener(-210, recorder);
    }

    @Test
    public void buyingMakesAPayingUserAtOnce() {
        assertFalse(PayingUserUtil.isPaidUser(activity));

        // A purchase makes the user paying at once and stores iPU in the prefs file. The change on
        // the bus arrives only after the main looper is idled.
        PayingUserUtil.onBuyStart(bus, activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PayingUserUtil.isPaidUser(activity));
        assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("iPU", false));
        assertEquals(1, changes.size());
        assertEquals(Boolean.TRUE, changes.get(0));
    }

    @Test
    public void gridAnswerOverridesTheFlagOnlyAfterVerificationAndANewRequest() {
        PayingUserUtil.onBuyStart(bus, activity);

        // A request made before verification does not let a false answer clear the flag. Neither
        // does verification alone, without a new request after it.
        PayingUserUtil.onGridRequest(activity);
        PayingUserUtil.onGridResponse(false, bus, activity);
        assertTrue(PayingUserUtil.isPaidUser(activity));

        PayingUserUtil.onLastPurchaseVerification(activity);
        PayingUserUtil.onGridResponse(false, bus, activity);
        assertTrue(PayingUserUtil.isPaidUser(activity));

        // Only a request made after verification lets a false answer clear the flag. The last bus
        // change then carries FALSE.
        PayingUserUtil.onGridRequest(activity);
        PayingUserUtil.onGridResponse(false, bus, activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PayingUserUtil.isPaidUser(activity));
        assertEquals(Boolean.FALSE, changes.get(changes.size() - 1));
    }
}
