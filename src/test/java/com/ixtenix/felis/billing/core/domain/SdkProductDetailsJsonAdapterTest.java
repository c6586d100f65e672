/*
 * Checks the Moshi adapter for SdkProductDetails: an absent optional key reads as null, an unknown
 * key is skipped, and an id that is missing or explicitly null is rejected with JsonDataException.
 */
package com.ixtenix.felis.billing.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import java.io.IOException;
import org.junit.Test;

public class SdkProductDetailsJsonAdapterTest {
    private final JsonAdapter<SdkProductDetails> adapter = new Moshi.Builder().build().adapter(SdkProductDetails.class);

    @Test
    public void absentNameTakesItsDefaultAndNameIsReadWhenPresent() throws IOException {
        // The "extra" key matches no property, yet the parse succeeds, so unknown keys are ignored
        // rather than failing the read.
        SdkProductDetails withoutName = adapter.fromJson(
                "{\"id\":\"gems\",\"formattedPrice\":\"0,99 €\",\"price\":0.99,\"currencyId\":\"EUR\",\"extra\":1}");
        assertEquals("gems", withoutName.getId());
        assertEquals(0.99, withoutName.getPrice(), 0.0);
        assertNull(withoutName.getName());

        SdkProductDetails withName = adapter.fromJson(
                "{\"id\":\"gems\",\"formattedPrice\":\"0,99 €\",\"currencyId\":\"EUR\",\"name\":\"Gems\"}");
        assertEquals("Gems", withName.getName());
        // price is nullable here, so leaving it out gives null and not 0.0.
        assertNull(withName.getPrice());
    }

    @Test
    public void requiredValuesMustBePresentAndNotNull() throws IOException {
        // Both forms must throw: the first leaves id out entirely and the second sends it as JSON
        // null.
        for (String json : new String[] {"{\"formattedPrice\":\"1\"}", "{\"id\":null,\"formattedPrice\":\"1\"}"}) {
            try {
                adapter.fromJson(json);
                fail("accepted " + json);
            } catch (JsonDataException expected) {
                // id is required
            }
        }
    }
}
