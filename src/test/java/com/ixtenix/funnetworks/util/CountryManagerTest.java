/*
 * Checks the order in which CountryManager picks the country code. A user override comes first,
 * then the clientCountryCode stored in the grid preferences, then the device locale's region. The
 * stored lowercase si comes back as SI, so the result is upper-cased.
 */
package com.ixtenix.funnetworks.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixtenix.funnetworks.FunNetworks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CountryManagerTest {

    @Test
    @Config(qualifiers = "fr-rFR")
    public void pickedCountryBeatsTheGridsWhichBeatsTheDevicesRegion() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so the fr-rFR qualifier's region gives FR.
        assertEquals("FR", CountryManager.getCountryCode(context));

        // apply updates the in-memory preferences at once, so the next read already sees si.
        context.getSharedPreferences(FunNetworks.GRID_PREFS, Context.MODE_PRIVATE).edit()
                .putString("clientCountryCode", "si").apply();
        assertEquals("SI", CountryManager.getCountryCode(context));

        CountryManager.setUserCountryCodeOverride(context, "JP");
        assertEquals("JP", CountryManager.getCountryCode(context));

        // Clearing the override with null falls back to the grid value, not to the locale.
        CountryManager.setUserCountryCodeOverride(context, null);
        assertEquals("SI", CountryManager.getCountryCode(context));
    }
}
