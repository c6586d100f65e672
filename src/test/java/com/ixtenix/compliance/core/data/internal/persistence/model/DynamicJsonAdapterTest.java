/*
 * Tests the Moshi adapter DynamicJsonAdapter.INSTANCE, which reads untyped JSON into Map<String,
 * Object>. The adapter field asks a Moshi built with that adapter for Map<String, Object>, using
 * Types.newParameterizedType to name the generic type. The tests check three things: which Java
 * type each number becomes, which nulls are kept and which are dropped, and that bad input gives
 * null instead of throwing, including when the map is an element of a list.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicJsonAdapterTest {
    private final JsonAdapter<Map<String, Object>> adapter = new Moshi.Builder()
            .add(DynamicJsonAdapter.INSTANCE).build()
            .adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    @Test
    public void readsNumbersNarrowestFirstAndDropsNullArrayElements() throws Exception {
        // 5 fits in an int. 3000000000 is above Integer.MAX_VALUE (2147483647), so it has to come
        // back as a Long. 1.5 has a fraction, so it becomes a Double.
        Map<String, Object> map = adapter.fromJson(
                "{\"i\":5,\"l\":3000000000,\"d\":1.5,\"a\":[1,null,\"x\"],\"n\":null,\"o\":{\"b\":true}}");
        assertEquals(5, map.get("i"));
        assertEquals(3000000000L, map.get("l"));
        assertEquals(1.5, map.get("d"));
        // Comparing with Arrays.asList(1, "x") drops the array's null and also checks that 1 is an
        // Integer, not a Long or Double. The null value of key "n", by contrast, stays in the map.
        assertEquals(Arrays.asList(1, "x"), map.get("a"));
        assertTrue(map.containsKey("n"));
        assertEquals(true, ((Map<?, ?>) map.get("o")).get("b"));
    }

    @Test
    public void givesNullInsteadOfFailing() throws Exception {
        // A top-level array is not an object, so the map adapter yields null.
        assertNull(adapter.fromJson("[1,2]"));
        // read from a reader: the failure leaves the rest of the object unread
        assertNull(adapter.fromJson(JsonReader.of(new Buffer().writeUtf8("{\"k\":1,\"k\":2}"))));
    }

    @Test
    public void aFailedMapLeavesTheEnclosingListInStep() throws Exception {
        JsonAdapter<List<Map<String, Object>>> list = new Moshi.Builder().add(DynamicJsonAdapter.INSTANCE).build()
                .adapter(Types.newParameterizedType(List.class,
                        Types.newParameterizedType(Map.class, String.class, Object.class)));
        // The first element repeats "vendor", so reading it fails. The adapter must still consume
        // the rest of that object, or the list reader would not reach the second element.
        List<Map<String, Object>> maps = list.fromJson(
                "[{\"vendor\":\"a\",\"vendor\":\"b\"},{\"vendor\":\"c\"}]");
        assertNull(maps.get(0));
        assertEquals("c", maps.get(1).get("vendor"));
    }
}
