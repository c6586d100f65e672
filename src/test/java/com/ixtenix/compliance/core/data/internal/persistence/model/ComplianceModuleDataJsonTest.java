/*
 * Pins the JSON form of the stored compliance data. Short keys such as cMC, aR and sPC map to the
 * model's properties, missing keys take defaults, some keys are required, and a written object
 * reads back equal. The test uses a plain Moshi instance and adds no adapters of its own.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplianceModuleDataJsonTest {
    private final Moshi moshi = new Moshi.Builder().build();
    private final JsonAdapter<ComplianceModuleData> adapter = moshi.adapter(ComplianceModuleData.class);

    @Test
    public void storedDataRoundTripsUnderItsShortKeys() throws Exception {
        String json = "{\"cMC\":{\"aR\":\"GDPR\",\"cMV\":\"2.4.0\","
                + "\"sPC\":[{\"id\":\"tcf\",\"s\":true,\"dE\":[{\"id\":\"AGE\",\"p\":{\"min\":\"16\"}}],\"p\":{\"n\":1}}],"
                + "\"sP\":{\"tcf\":{\"v\":\"1\",\"t\":1700000000000,\"r\":{\"ok\":true}}},"
                + "\"cC\":[{\"id\":\"INTEREST_BASED_ADS\",\"pM\":true,\"eL\":[{\"id\":\"TCF_VENDOR_CONSENT\"}]}]},"
                + "\"gvl\":{\"vendorListVersion\":12,\"vendors\":{\"7\":{\"id\":7,\"name\":\"V\",\"policyUrl\":\"https://v.example/p\",\"purposes\":[1,2]}}},"
                + "\"nonIab\":[{\"id\":\"x\",\"name\":\"X\",\"consent\":true,\"timestamp\":5}],\"unknown\":[1]}";
        // The unknown top-level key is ignored rather than failing the read.
        ComplianceModuleData data = adapter.fromJson(json);

        ComplianceModuleConfig config = data.getConfig();
        assertEquals(Regulations.GDPR, config.getActiveRegulation());
        assertEquals("2.4.0", config.getComplianceModuleVersion());
        SubjectPreferenceCollector collector = config.getSubjectPreferenceCollectors().get(0);
        assertTrue(collector.getShow());
        // A collector without a screen id in the JSON gets "undefined".
        assertEquals("undefined", collector.getScreenId());
        assertEquals(Evaluators.AGE, collector.getDependsOnEvaluators().get(0).getId());
        assertEquals(1700000000000L, config.getSubjectPreferences().get("tcf").getTimestamp());
        ComplianceCheck check = config.getComplianceChecks().get(0);
        assertEquals(ComplianceChecks.INTEREST_BASED_ADS, check.getId());
        assertTrue(check.getProtectedMode());
        // A check with no p object gets an empty parameter map.
        assertEquals(Collections.emptyMap(), check.getParameters());
        assertEquals("V", data.getGlobalVendorList().getVendors().get("7").getName());
        NonIabVendor vendor = data.getNonIabVendorList().get(0);
        assertTrue(vendor.getConsent());
        // The timestamp is a boxed Long, so it is compared with Long.valueOf(5).
        assertEquals(Long.valueOf(5), vendor.getTimestamp());

        // Writing keeps the short keys, and reading the output back gives an equal object.
        String written = adapter.toJson(data);
        assertTrue(written.contains("\"cMC\":{\"aR\":\"GDPR\""));
        assertTrue(written.contains("\"pM\":true"));
        assertTrue(written.contains("\"nonIab\":[{\"id\":\"x\""));
        assertEquals(data, adapter.fromJson(written));
    }

    @Test
    public void missingKeysTakeDefaultsButRequiredOnesFail() throws Exception {
        // An empty object yields defaults: module version 2.5.0, lastUpdated "undefined" and no
        // non-IAB list. A vendor without a consent key gets false.
        ComplianceModuleData empty = adapter.fromJson("{}");
        assertEquals("2.5.0", empty.getConfig().getComplianceModuleVersion());
        assertEquals("undefined", empty.getGlobalVendorList().getLastUpdated());
        assertNull(empty.getNonIabVendorList());
        assertFalse(adapter.fromJson("{\"nonIab\":[{\"id\":\"a\",\"name\":\"A\"}]}")
                .getNonIabVendorList().get(0).getConsent());

        // Required fields make the read fail: a check without an id, an explicit null module
        // version, and a subject preference that carries only v.
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"cMC\":{\"cC\":[{\"pM\":true}]}}"));
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"cMC\":{\"cMV\":null}}"));
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"cMC\":{\"sP\":{\"a\":{\"v\":\"1\"}}}}"));
    }

    @Test
    public void collectorPayloadKeepsNonIabVendorsUnderItsOwnKey() throws Exception {
        JsonAdapter<PreferenceCollectorPayload> payloadAdapter = moshi.adapter(PreferenceCollectorPayload.class);
        // The payload reads its vendors from nonIAB with capital letters; the empty nonIab array
        // is not used for them.
        PreferenceCollectorPayload payload = payloadAdapter.fromJson(
                "{\"nonIAB\":[{\"id\":\"a\",\"name\":\"A\",\"consent\":true}],\"nonIab\":[],\"lS\":{\"k\":3},\"sPCID\":\"tcf\"}");
        assertEquals("a", payload.getNonIabVendors().get(0).getId());
        // Numbers in an untyped map come back as Double, so 3 reads as 3.0.
        assertEquals(3.0, payload.getLocalStorage().get("k"));
        assertEquals("2.5.0", payload.getComplianceModuleVersion());

        // Parsed back into a plain map so that the key names can be checked as they were written.
        Map<?, ?> written = (Map<?, ?>) moshi.adapter(Object.class).fromJson(payloadAdapter.toJson(payload));
        assertTrue(written.containsKey("nonIAB"));
        assertEquals("tcf", written.get("sPCID"));
    }
}
