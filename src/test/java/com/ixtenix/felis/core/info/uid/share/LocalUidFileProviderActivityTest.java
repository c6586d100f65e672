/*
 * Checks LocalUidFileProviderActivity. Before the uid exists, the activity finishes with
 * RESULT_CANCELED. Once EnvironmentInfo has produced the uid, it returns RESULT_OK with a content
 * URI from its file provider and grants read permission on it.
 */
package com.ixtenix.felis.core.info.uid.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import environment.DeviceInfo;
import environment.EnvironmentInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalUidFileProviderActivityTest {
    /**
     * Each call builds and creates a new activity, so its result reflects the state at the time of
     * that call.
     */
    private static ShadowActivity run() {
        return shadowOf(Robolectric.buildActivity(LocalUidFileProviderActivity.class).create().get());
    }

    @Test
    public void returnsTheUidFileThroughTheFileProviderOnceItExists() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Activity.RESULT_CANCELED, run().getResultCode());

        // Called for its effect: per the test's name, producing the uid is what makes the file the
        // activity shares exist.
        new EnvironmentInfo(context, new DeviceInfo(context)).getUid();
        ShadowActivity shared = run();
        assertEquals(Activity.RESULT_OK, shared.getResultCode());
        Intent result = shared.getResultIntent();
        assertEquals("com.ixtenix.gingersbirthdayfree.o7uid.fileprovider", result.getData().getAuthority());
        // The mask checks only the read-grant bit, so other flags may also be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
