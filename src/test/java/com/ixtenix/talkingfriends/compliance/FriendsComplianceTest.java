/*
 * Robolectric tests for FriendsCompliance. Named checks answer from the compliance module's stored
 * data and mode, and an unknown check name throws IllegalArgumentException. The
 * preference-collection callbacks write ready and collected flags into the activity's shared
 * preferences and run the completion callback.
 */
package com.ixtenix.talkingfriends.compliance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.compliance.core.analytics.ComplianceMode;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;
import com.ixtenix.talkingfriends.TestMainProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import kotlin.Unit;
import provider.ComplianceProvider;
import storage.ComplianceSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class FriendsComplianceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The compliance module is initialised with an event sink that does nothing and a supplier
        // returning null, before any check runs.
        ComplianceProvider.init(context, event -> { }, () -> null);
    }

    @Test
    public void checksReportTheModulesAnswer() throws Exception {
        // With no compliance data stored yet, the check answers false.
        assertFalse(FriendsCompliance.checkCompliance("INTEREST_BASED_ADS"));

        ComplianceSharedPreferences storage = new ComplianceSharedPreferences(context);
        // The stored config lists INTEREST_BASED_ADS with a TCF_VENDOR_CONSENT entry whose
        // parameter is "2".
        storage.setComplianceData("{\"cMC\":{\"cC\":[{\"id\":\"INTEREST_BASED_ADS\","
                + "\"eL\":[{\"id\":\"TCF_VENDOR_CONSENT\",\"p\":{\"vId\":\"2\"}}]}]}}");
        SharedPreferencesDataProvider preferences = new SharedPreferencesDataProvider(context, storage);
        // Under the IAB TCF convention, character n of this string is vendor n's consent, so "01"
        // grants vendor 2 and no other.
        preferences.putLocalStorage(Collections.singletonMap("IABTCF_VendorConsents", "01"));
        // The mode is set together with the data; after this the check answers true.
        preferences.setAppComplianceMode(ComplianceMode.UNPROTECTED);

        assertTrue(FriendsCompliance.checkCompliance("INTEREST_BASED_ADS"));
        // RATE_APP is accepted as a name, since it doesn't throw, but the stored config doesn't
        // list it, so it stays false.
        assertFalse(FriendsCompliance.checkCompliance("RATE_APP"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownCheckIsRefused() {
        FriendsCompliance.checkCompliance("CAMERA");
    }

    @Test
    public void readyCollectionWaitsForTheMicrophonePromptAndCompletionIsStored() {
        // Created but not set up; the test only needs its shared preferences and its microphone
        // flag.
        TestMainProxy main = Robolectric.buildActivity(TestMainProxy.class).get();
        FriendsCompliance compliance = new FriendsCompliance(main);
        boolean[] completed = {false};
        compliance.setOnCollectionCompleted(() -> {
            completed[0] = true;
            return Unit.INSTANCE;
        });
        SharedPreferences prefs = main.getSharedPreferences();

        // While the microphone request is flagged, readiness is only recorded in compliance_ready.
        main.requestingMicrophone.set(true);
        compliance.onPreferenceCollectionReady();
        assertTrue(prefs.getBoolean("compliance_ready", false));

        // Completion clears compliance_ready, sets compliance_collected and runs the callback set
        // above.
        compliance.onPreferenceCollectionCompleted();
        assertFalse(prefs.getBoolean("compliance_ready", true));
        assertTrue(prefs.getBoolean("compliance_collected", false));
        assertTrue(completed[0]);
    }
}
