/*
 * Runs a preference collection end to end through the dependency component. The controller starts
 * it and the test posts the page's answer into the web bridge. The test then checks the persisted
 * configuration, local storage, compliance mode, initiator and analytics events. setUp stores a
 * configuration with two collectors: consent, and adult, which depends on the AGE evaluator with a
 * limit of 18. It also marks the web bundle ready before any test runs.
 */
package com.ixtenix.compliance.core.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtenix.compliance.core.analytics.ComplianceAnalyticsEvent;
import com.ixtenix.compliance.core.analytics.ComplianceMode;
import com.ixtenix.compliance.core.analytics.PreferenceCollectionCompleted;
import com.ixtenix.compliance.core.analytics.PreferenceCollectionStarted;
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleConfig;
import com.ixtenix.compliance.di.ComplianceComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import http.OkHttpNetworkingService;
import okhttp3.HttpUrl;
import storage.ComplianceSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class PreferenceCollectorControllerTest {
    /**
     * Every analytics event the component emits, in order: index 0 is the start and index 1 is the
     * end.
     */
    private final List<ComplianceAnalyticsEvent> events = new ArrayList<>();
    /**
     * Counts onPreferencesCollected calls. Only a successful collection is expected to raise it.
     */
    private int collectedCount;
    private ComplianceComponent component;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new ComplianceSharedPreferences(context).setComplianceData("{\"cMC\":{\"sPC\":["
                + "{\"id\":\"consent\",\"v\":\"1\",\"s\":true,\"sId\":\"gdpr\"},"
                + "{\"id\":\"adult\",\"v\":\"1\",\"s\":true,\"dE\":[{\"id\":\"AGE\",\"p\":{\"aL\":\"18\"}}]}]}}");
        // Events go to the list, the collector listener counts collections, and the last lambda
        // ignores change notifications. Networking is aimed at localhost.
        component = new ComplianceComponent(context, events::add,
                new OkHttpNetworkingService(HttpUrl.get("http://localhost/"), new okhttp3.OkHttpClient()),
                () -> "firebase-id", Collections.emptyList(),
                new PreferenceCollectorListener() {
                    @Override public void onPreferencesCollected() { collectedCount++; }
                    @Override public void onPreferenceCollectorSuccessful() { }
                },
                changed -> { });
        component.getSharedPreferencesDataProvider().setWebBundleReady(true);
    }

    @Test
    public void collectionFromCanCollectToOnSuccessStoresTheSubjectPreferences() {
        PreferenceCollectorController controller = component.getPreferenceCollectorController();
        assertTrue(controller.canCollect());

        // Starts a collection with mode "all" and no further arguments. The start event is emitted
        // at once.
        controller.collectPreferences(component.getRendererController(), component.getAppContext(), "all", null, false);
        assertTrue(events.get(0) instanceof PreferenceCollectionStarted);

        // the page answers the shown collector; "adult" is skipped (no year of birth: AGE fails)
        component.getWebViewManagerProvider().get().getWebBridge().postMessage(
                "{\"t\":\"consent\",\"rT\":\"SUCCESS\",\"p\":{\"sP\":{\"consent\":{\"v\":\"1\",\"t\":1700000000000,"
                        + "\"r\":{\"analytics\":true}}},\"lS\":{\"IABTCF_gdprApplies\":1}}}");

        ComplianceModuleConfig config = component.getPersistenceDataController().getComplianceModuleConfig();
        // The consent answer is stored under its id with its result map, and its collector is no
        // longer shown.
        assertEquals(true, config.getSubjectPreferences().get("consent").getResult().get("analytics"));
        assertFalse(config.getSubjectPreferenceCollectors().get(0).getShow());
        assertEquals(1, component.getSharedPreferencesDataProvider().getLocalStorageValue("IABTCF_gdprApplies"));
        // A full success leaves the app in unprotected mode and clears the initiator, and
        // canCollect turns false.
        assertEquals(ComplianceMode.UNPROTECTED, component.getSharedPreferencesDataProvider().getAppComplianceMode());
        assertEquals(null, component.getSharedPreferencesDataProvider().getPreferenceCollectionInitiator());
        assertTrue(events.get(1) instanceof PreferenceCollectionCompleted);
        assertEquals(1, collectedCount);
        assertFalse(controller.canCollect());
    }

    @Test
    public void collectionClosedMidwayStaysIncomplete() {
        PreferenceCollectorController controller = component.getPreferenceCollectorController();
        controller.collectPreferences(component.getRendererController(), component.getAppContext(), "all", null, false);

        // A CLOSED reply ends the collection without any results.
        component.getWebViewManagerProvider().get().getWebBridge().postMessage("{\"t\":\"consent\",\"rT\":\"CLOSED\"}");

        // The end event carries the reason in its data. The initiator is left as
        // INCOMPLETE_COLLECTION and the mode stays protected.
        assertEquals("renderer-closed-mid-collection", events.get(1).getData());
        assertEquals(Initiator.INCOMPLETE_COLLECTION,
                component.getSharedPreferencesDataProvider().getPreferenceCollectionInitiator());
        assertEquals(ComplianceMode.PROTECTED, component.getSharedPreferencesDataProvider().getAppComplianceMode());
    }
}
