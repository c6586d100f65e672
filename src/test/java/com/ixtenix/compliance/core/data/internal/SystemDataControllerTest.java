/*
 * Checks that the controller reads the advertising id and the limit-ad-tracking flag, and that
 * limited tracking hides the id. setDeviceSettings writes the id and the flag under the keys that
 * AdvertisingIdClient reads. A new controller then loads them and reports the flag to its
 * listener, and a blocking queue captures that report across threads.
 */
package com.ixtenix.compliance.core.data.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import advertising.AdvertisingIdInfo;

@RunWith(RobolectricTestRunner.class)
public class SystemDataControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the controller's listener, possibly on another thread. A capacity of 4 leaves room
     * to catch a repeated report.
     */
    private final BlockingQueue<Boolean> limitAdTracking = new ArrayBlockingQueue<>(4);

    @Test
    public void advertisingIdComesFromTheProviderTheServiceLoaderFinds() throws Exception {
        setDeviceSettings(false);

        AdvertisingIdInfo info = load();

        assertEquals(new AdvertisingIdInfo("38400000-8cf0-11bd-b23e-10b96e40000d", false), info);
        // With tracking allowed, the limited id is the id itself. With tracking limited, it is
        // null.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", SystemDataKt.limitedAdvertisingId(info));
    }

    @Test
    public void limitedAdTrackingIsReportedAndHidesTheId() throws Exception {
        setDeviceSettings(true);

        AdvertisingIdInfo info = load();

        assertTrue(info.isLimitAdTrackingEnabled());
        assertNull(SystemDataKt.limitedAdvertisingId(info));
    }

    /** A new controller loads at once and tells the listener the limit-ad-tracking flag when done. */
    private AdvertisingIdInfo load() throws InterruptedException {
        SystemDataController controller = new SystemDataController(limitAdTracking::add, context);
        // Waits up to 5 seconds for the load to finish before reading the info.
        Boolean limited = limitAdTracking.poll(5, TimeUnit.SECONDS);
        AdvertisingIdInfo info = controller.getAdvertisingIdInfo();
        assertEquals(info.isLimitAdTrackingEnabled(), limited);
        // A second report within 100 ms fails the test, so the flag must be reported exactly once
        // per load.
        assertNull(limitAdTracking.poll(100, TimeUnit.MILLISECONDS));
        return info;
    }

    private void setDeviceSettings(boolean limitAdTrackingEnabled) {
        // commit writes synchronously, so the controller built next sees these values.
        context.getSharedPreferences(AdvertisingIdClient.SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(AdvertisingIdClient.KEY_ID, "38400000-8cf0-11bd-b23e-10b96e40000d")
                .putBoolean(AdvertisingIdClient.KEY_LIMIT_AD_TRACKING, limitAdTrackingEnabled)
                .commit();
    }
}
