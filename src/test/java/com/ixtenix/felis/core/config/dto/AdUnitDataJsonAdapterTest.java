/*
 * Round-trips AdUnitData through its Moshi adapter, whose JSON keys are short names mapped onto
 * longer properties. It checks that nested bid-request extensions keyed by AdUnitType survive both
 * parsing and writing. It also checks that a missing bR key is reported under both its property
 * name and its JSON name.
 */
package com.ixtenix.felis.core.config.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import mediation.AdUnitType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUnitDataJsonAdapterTest {
    private final JsonAdapter<AdUnitData> adapter = new Moshi.Builder().build().adapter(AdUnitData.class);

    @Test
    public void readsAndWritesTheShortKeys() throws Exception {
        AdUnitData unit = adapter.fromJson("{\"i\":\"cp-1\",\"rLIS\":30,\"rIS\":60,"
                + "\"bR\":{\"imp\":[{\"id\":\"imp-1\"}],\"ext\":{\"BANNER\":{\"med\":{\"zone\":\"z1\"}}}},"
                + "\"iTs\":[\"VIDEO\"],\"rC\":{\"uSO\":true,\"sCBA\":5}}");
        assertEquals("cp-1", unit.getId());
        assertEquals(30, unit.getRetryLoadIntervalInSeconds());
        // The ext map is keyed by the AdUnitType enum read from "BANNER"; its "med" entry holds a
        // values map that contains zone.
        assertEquals("z1", unit.getBidRequest().getExt().get(AdUnitType.BANNER).get("med").getValues().get("zone"));
        assertEquals(Integer.valueOf(5), unit.getRenderingControl().getShowCloseButtonAfter());

        // Only the start and the end of the written JSON are checked, so the part of bR between
        // them may be written in any form.
        String json = adapter.toJson(unit);
        assertTrue(json, json.startsWith("{\"i\":\"cp-1\",\"rLIS\":30,\"rIS\":60,\"bR\":{\"imp\":[{\"id\":\"imp-1\""));
        assertTrue(json, json.endsWith("\"ext\":{\"BANNER\":{\"med\":{\"zone\":\"z1\"}}}},"
                + "\"iTs\":[\"VIDEO\"],\"rC\":{\"uSO\":true,\"sCBA\":5}}"));
        // Parsing the written JSON and writing it again gives the same string, so the written
        // output is stable.
        assertEquals(json, adapter.toJson(adapter.fromJson(json)));
    }

    @Test
    public void failsWhenTheBidRequestKeyIsMissing() {
        JsonDataException e = assertThrows(JsonDataException.class,
                () -> adapter.fromJson("{\"i\":\"cp-1\",\"rLIS\":30}"));
        assertTrue(e.getMessage(), e.getMessage().contains("'bidRequest' (JSON name 'bR')"));
    }
}
