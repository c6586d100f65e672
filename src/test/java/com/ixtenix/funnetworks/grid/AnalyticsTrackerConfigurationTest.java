/*
 * Stores the literal text "null" as the saved analytics tracker configuration and checks that
 * getInstance still returns an instance rather than null.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerConfigurationTest {

    @Test
    public void storedNullConfigGivesDefaultInstance() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("analyticsTrackerConf", "null").commit();

        assertNotNull(AnalyticsTrackerConfiguration.getInstance(context));
    }
}
