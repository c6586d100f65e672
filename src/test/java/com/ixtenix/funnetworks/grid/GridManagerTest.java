package com.ixtenix.funnetworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridManagerTest {

    /** A grid answer is stored and told once to each callback (the user support controller hears it). */
    @Test
    public void aDownloadedAnswerSetsTheGridButtonShopAndTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GridManager grid = new GridManager(activity, 0, null);
        assertFalse(grid.getGridSetup().isCanShowGridButton());
        assertNull(GridManager.getGts(activity));

        int[] told = {0};
        GridManager.OnGridDownloadedCallback callback = () -> told[0]++;
        grid.addOnGridDownloadedCallback(callback);
        grid.addOnGridDownloadedCallback(callback);
        grid.onGridDownloaded("http://localhost/grid", "http://localhost/shop", 42L);

        assertEquals(1, told[0]);
        assertTrue(grid.getGridSetup().isCanShowGridButton());
        assertEquals("http://localhost/shop", GridManager.getShopHtmlUrl(activity));
        assertEquals(Long.valueOf(42), GridManager.getGts(activity));
    }
}
