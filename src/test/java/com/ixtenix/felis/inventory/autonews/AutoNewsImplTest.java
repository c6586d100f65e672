/*
 * Checks the auto news load delay using a real repository on the test application and the shared
 * TestSession. After a close just now the wait lasts until the next midnight. After a close two
 * days ago there is no wait, unless the session count is 1, which requires a whole day.
 */
package com.ixtenix.felis.inventory.autonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtenix.felis.inventory.fullscreen.interstitial.LegacyAutomaticInterstitialTest.TestSession;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import news.AutoNewsRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AutoNewsImplTest {

    @Test
    public void autoNewsWaitsForTheDayAfterTheLastOneAndADayInTheFirstSession() {
        AutoNewsRepository repository = new AutoNewsRepository(RuntimeEnvironment.getApplication());
        AutoNewsImpl autoNews = new AutoNewsImpl(repository);
        TestSession session = new TestSession();
        session.count = 2;
        autoNews.setSession(session);

        // Closed just now: waits until next midnight.
        autoNews.onTimersUpdated(System.currentTimeMillis());
        // Only hour and minute are zeroed, so seconds and milliseconds stay. At 10:30:45 this
        // gives 00:00:45 the next day, 45 s late, and the 61 s tolerance covers that.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long delay = autoNews.getLoadDelayMillis();
        assertTrue(Math.abs(midnight.getTimeInMillis() - System.currentTimeMillis() - delay) < 61_000);

        // Closed two days ago: no wait, except a whole day in the first session.
        repository.setTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        // Two days back is past the next midnight, so no delay is left.
        assertEquals(0, autoNews.getLoadDelayMillis());
        session.count = 1;
        // Count 1 makes TestSession report a first session, and that alone brings back the one-day
        // wait despite the old timestamp.
        assertEquals(TimeUnit.DAYS.toMillis(1), autoNews.getLoadDelayMillis());
    }
}
