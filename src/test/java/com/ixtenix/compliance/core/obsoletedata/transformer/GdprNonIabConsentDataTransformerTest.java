/*
 * Tests that old consent entries are moved into the compliance data as non-IAB vendors. The
 * entries sit in the "consent_preferences" shared preferences under "consent_providers", and the
 * move happens when PersistenceDataController stores its first data with
 * GdprNonIabConsentDataTransformer as its only transformer. The test seeds the old JSON and
 * persists an empty ComplianceModuleData, then checks the converted vendor list. It then persists
 * an update to see how the backend's vendors merge with the stored consents.
 */
package com.ixtenix.compliance.core.obsoletedata.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixtenix.compliance.core.data.internal.persistence.MoshiJsonParser;
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController;
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData;
import com.ixtenix.compliance.core.data.internal.persistence.model.tcf.NonIabVendor;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import json.JsonParserImpl;
import storage.ComplianceSharedPreferences;

// Waits for analytics.Analytics.log (helper feliscore): the transformer stays in src/excluded until then.
@RunWith(RobolectricTestRunner.class)
public class GdprNonIabConsentDataTransformerTest {

    @Test
    public void oldConsentToolConsentsBecomeNonIabVendorsWhenTheFirstDataIsStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // There are two old entries. The first has consentProvided true and consentTimestamp 1500.
        // The second has only the "aN" field and no consent. commit() writes synchronously, so the
        // storage built next already sees them.
        context.getSharedPreferences("consent_preferences", Context.MODE_PRIVATE).edit().putString("consent_providers",
                "{\"0\":{\"id\":\"adnet\",\"displayName\":\"Ad Network\",\"consentProvided\":true,\"consentTimestamp\":1500},"
                        + "\"1\":{\"id\":\"old\",\"displayName\":\"Old\",\"aN\":\"analytics\"}}").commit();
        ComplianceSharedPreferences storage = new ComplianceSharedPreferences(context);
        GdprNonIabConsentDataTransformer transformer =
                new GdprNonIabConsentDataTransformer(storage, new JsonParserImpl(new Moshi.Builder().build()), context);
        PersistenceDataController persistence = new PersistenceDataController(storage,
                new SharedPreferencesDataProvider(context, storage), new MoshiJsonParser(), Collections.singletonList(transformer));

        // Persisting data is what runs the transformer. The empty ComplianceModuleData has no
        // vendors of its own, so the list that follows comes from the old entries alone.
        persistence.persistComplianceModuleData(new ComplianceModuleData());

        // "adnet" keeps its consent and timestamp 1500L. The second entry takes its id from "aN"
        // ("analytics") and gets false and -1L. Both expected vendors repeat the id as their
        // second argument rather than the old displayName.
        List<NonIabVendor> expected = Arrays.asList(
                new NonIabVendor("adnet", "adnet", true, 1500L),
                new NonIabVendor("analytics", "analytics", false, -1L));
        assertEquals(expected, persistence.getComplianceModuleData().getNonIabVendorList());
        // compliance data exists now, so the old data is not moved again
        assertFalse(transformer.shouldTransform());

        // a later update adds the backend's new vendors and keeps the stored consents
        ComplianceModuleData update = new ComplianceModuleData();
        NonIabVendor added = new NonIabVendor("newnet", "New", false, null);
        // The update names "adnet" again with consent false and a null timestamp, and adds
        // "newnet".
        update.setNonIabVendorList(Arrays.asList(new NonIabVendor("adnet", "Ad Network", false, null), added));
        persistence.persistComplianceModuleData(update);
        // The expected order is the stored "adnet" with its true consent and 1500 (not the
        // update's false), then the new vendor, then "analytics". The update lacks "analytics",
        // but it is still kept, at the end.
        assertEquals(Arrays.asList(expected.get(0), added, expected.get(1)),
                persistence.getComplianceModuleData().getNonIabVendorList());
    }
}
