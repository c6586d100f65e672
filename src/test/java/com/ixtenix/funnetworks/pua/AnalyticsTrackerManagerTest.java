/*
 * Checks the Dagger-generated factories. The tracker module provides an AppsFlyer tracker followed
 * by a Firebase one. The manager forwards each of start, update and stop to every tracker in its
 * list, in list order.
 */
package com.ixtenix.funnetworks.pua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixtenix.funnetworks.pua.di.AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerManagerTest {

    @Test
    public void moduleProvidesBothTrackersAndManagerDrivesEachOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // create takes a Provider, so the lambda supplies the activity as the context the trackers
        // are built with.
        List<AnalyticsTracker> provided = AnalyticsTrackerModule_ProvideAnalyticsTrackerListFactory.create(() -> activity).get();
        assertEquals(2, provided.size());
        assertTrue(provided.get(0) instanceof AppsFlyerTracker);
        assertTrue(provided.get(1) instanceof FirebaseTracker);

        List<String> calls = new ArrayList<>();
        // Records each call by name, so the order in which the manager reaches its trackers can be
        // compared as a list.
        AnalyticsTracker recording = new AnalyticsTracker() {
            @Override
            public void startTracking() {
                calls.add("start");
            }

            @Override
            public void stopTracking() {
                calls.add("stop");
            }

            @Override
            public void updateTracking() {
                calls.add("update");
            }
        };
        // The same recording tracker is listed twice, so each manager call adds its entry twice in
        // a row. The expected list shows one call reaching all trackers before the next call
        // starts.
        AnalyticsTrackerManager manager = AnalyticsTrackerManagerImpl_Factory.create(() -> List.of(recording, recording)).get();
        manager.startTracking();
        manager.updateTracking();
        manager.stopTracking();
        assertEquals(List.of("start", "start", "update", "update", "stop", "stop"), calls);
    }
}
