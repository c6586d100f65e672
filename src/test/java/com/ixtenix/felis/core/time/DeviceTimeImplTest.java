/*
 * Checks that DeviceTimeImpl reports a change to the wall clock. A first instance records the
 * clock, and the test then shifts the stored offset by one hour. On resume, a second instance logs
 * one TimeChangedEvent whose delta is that hour. A further resume logs nothing more. A stub
 * AnalyticsTracker collects the events in a list instead of sending them.
 */
package com.ixtenix.felis.core.time;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import config.ConfigRepository;
import config.Settings;
import event.AnalyticsEvent;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.Dispatchers;
import modules.CoreModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import qd.SyncRepository;
import qd.TimeChangedEvent;
import scopes.ScopesKt;
import tracker.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixtenix.felis.core.time") // its System.currentTimeMillis() follows the shadowed clock
public class DeviceTimeImplTest {
    /**
     * Events recorded by both logging methods of the stub, in the order they were logged.
     */
    private final List<AnalyticsEvent> logged = new ArrayList<>();
    /**
     * Reports every group as active and only records events; sending, flushing and loading do
     * nothing.
     */
    private final AnalyticsTracker analytics = new AnalyticsTracker() {
        @Override public boolean isGroupActive(String groupId) { return true; }
        @Override public void sendImmediate() { }
        @Override public void logEventIfActive(AnalyticsEvent event) { logged.add(event); }
        @Override public void logEvent(AnalyticsEvent event) { logged.add(event); }
        @Override public void flush() { }
        @Override public void load(Context arg) { }
    };

    /**
     * Each instance gets its own IO-dispatched scope named "time".
     */
    private DeviceTimeImpl newDeviceTime(SyncRepository repository, ConfigRepository config, Context context) {
        return new DeviceTimeImpl(repository, analytics, config, ScopesKt.createScope(Dispatchers.getIO(), "time"), context);
    }

    @Test
    public void reportsAClockMovedByMoreThanTheJitterOnResume() {
        Context context = RuntimeEnvironment.getApplication();
        SyncRepository repository = new SyncRepository(context);
        CoreModule module = new CoreModule();
        ConfigRepository config = new ConfigRepository(new Settings(context), module.okHttpClient(), module.moshi());
        // The first start stores the clock at boot; then the user moves the clock an hour ahead.
        newDeviceTime(repository, config, context);
        // Lowering the stored offset by 3,600,000 ms makes the next instance find the clock one
        // hour away from what was saved, which is more than the jitter.
        repository.saveDeviceTimeOffset(repository.getDeviceTimeOffset() - 3_600_000L);
        DeviceTimeImpl deviceTime = newDeviceTime(repository, config, context);
        LifecycleOwner owner = ProcessLifecycleOwner.get();

        deviceTime.onResume(owner);
        assertEquals(1, logged.size());
        // The delta is positive: 3,600,000 ms, the hour the offset was shifted by.
        long delta = ((TimeChangedEvent) logged.get(0)).getDelta();
        assertEquals(3_600_000L, delta);

        // The clock has not moved since the change was reported, so this second resume logs
        // nothing and the count stays at 1.
        deviceTime.onResume(owner);
        assertEquals(1, logged.size());
    }
}
