/*
 * Checks that UserAcquisitionConfiguration survives unreadable stored text by giving and caching a
 * fallback, and that a new grid replaces both the cached instance and the stored text.
 */
package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAcquisitionConfigurationTest {

    @Test
    public void unreadableStoredConfigFallsBackAndNewGridReplacesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putString("userAcquisitionConf", "{not json").commit();

        // Malformed JSON yields a fallback instance, and the second call returns the same cached
        // one.
        UserAcquisitionConfiguration fallback = UserAcquisitionConfiguration.getInstance(context);
        assertNotNull(fallback);
        assertSame(fallback, UserAcquisitionConfiguration.getInstance(context));

        // unknown properties of a newer backend are skipped
        JSONObject grid = new JSONObject("{\"uAC\":{\"e\":true}}");
        // The new grid replaces the cache and is stored as the whole grid's text, not just its
        // "uAC" part.
        UserAcquisitionConfiguration.onReceiveNewGrid(grid, context);
        assertNotSame(fallback, UserAcquisitionConfiguration.getInstance(context));
        assertEquals(grid.toString(), prefs.getString("userAcquisitionConf", null));
    }
}
