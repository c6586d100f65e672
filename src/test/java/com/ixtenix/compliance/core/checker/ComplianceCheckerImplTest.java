/*
 * Writes compliance preferences directly, as a finished collection would leave them, and then asks
 * the checker for its verdicts. setUp builds the storage and the data provider on the application
 * context and takes the checker from the provider, so the test's writes and the checker's reads
 * use the same stores. The cases cover protected mode for the whole app and for a single check,
 * vendor consent for IAB and non-IAB vendors, a check that is not configured, and the age limit.
 */
package com.ixtenix.compliance.core.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtenix.compliance.api.ComplianceChecker;
import com.ixtenix.compliance.api.data.ComplianceCheckResult;
import com.ixtenix.compliance.api.data.ComplianceCheckResult.FailReason;
import com.ixtenix.compliance.core.analytics.ComplianceMode;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import provider.ComplianceProvider;
import storage.ComplianceSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class ComplianceCheckerImplTest {
    private ComplianceSharedPreferences storage;
    private SharedPreferencesDataProvider preferences;
    private ComplianceChecker checker;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        storage = new ComplianceSharedPreferences(context);
        preferences = new SharedPreferencesDataProvider(context, storage);
        checker = ComplianceProvider.init(context, event -> { }, () -> null).getComplianceChecker();
    }

    @Test
    public void interestBasedAdsAnsweredFromTheStoredPreferences() throws Exception {
        // before any collection the app is in protected mode
        assertRefused(checker.checkInterestBasedAds(null), FailReason.APP_PROTECTED_MODE_ACTIVE);

        // what a completed collection leaves behind: the configuration, the IAB strings, unprotected mode
        storage.setComplianceData("{\"cMC\":{\"cC\":[{\"id\":\"INTEREST_BASED_ADS\","
                + "\"eL\":[{\"id\":\"TCF_VENDOR_CONSENT\",\"p\":{\"vId\":\"3\"}}]}]},"
                + "\"nonIab\":[{\"id\":\"adnet\",\"name\":\"adnet\",\"consent\":false,\"timestamp\":1}]}");
        // With gdprApplies set to 1 the vendor consent string decides. The configured vendor id 3
        // is granted by 0010 and refused once the string becomes 0000 below.
        preferences.putLocalStorage(Collections.singletonMap("IABTCF_gdprApplies", 1));
        preferences.putLocalStorage(Collections.singletonMap("IABTCF_VendorConsents", "0010"));
        preferences.setAppComplianceMode(ComplianceMode.UNPROTECTED);

        assertTrue(checker.checkInterestBasedAds(null).getValue());
        // Naming a vendor checks the non-IAB list instead, where adnet is stored with consent
        // false.
        assertRefused(checker.checkInterestBasedAds("adnet"), FailReason.VENDOR_CONSENT_NOT_GIVEN);
        // no such check configured
        assertRefused(checker.checkRateApp(), FailReason.APP_CONSENT_NOT_GIVEN);

        preferences.putLocalStorage(Collections.singletonMap("IABTCF_VendorConsents", "0000"));
        assertRefused(checker.checkInterestBasedAds(null), FailReason.VENDOR_CONSENT_NOT_GIVEN);
    }

    @Test
    public void remoteProtectedModeAndAgeLimitRefuse() throws Exception {
        storage.setComplianceData("{\"cMC\":{\"cC\":[{\"id\":\"RATE_APP\",\"pM\":true},"
                + "{\"id\":\"NON_KIDS_CONTENT\",\"eL\":[{\"id\":\"AGE\",\"p\":{\"aL\":\"16\"}}]}]}}");
        preferences.setAppComplianceMode(ComplianceMode.UNPROTECTED);
        // A check marked pM refuses with the remote reason even while the app is in unprotected
        // mode.
        assertRefused(checker.checkRateApp(), FailReason.REMOTE_PROTECTED_MODE_ACTIVE);

        // The stored year of birth is compared with the age limit aL of 16: the later year fails
        // and the earlier one passes.
        preferences.putLocalStorage(Collections.singletonMap("O7Compliance_YearOfBirth", 2020));
        assertRefused(checker.checkNonKidsContent(), FailReason.COMPLIANCE_CHECK_AGE_LIMIT_NOT_PASSED);
        preferences.putLocalStorage(Collections.singletonMap("O7Compliance_YearOfBirth", 1980));
        assertTrue(checker.checkNonKidsContent().getValue());
    }

    /**
     * Compares the whole result, so both the false value and the exact fail reason must match.
     */
    private static void assertRefused(ComplianceCheckResult result, FailReason reason) {
        assertEquals(new ComplianceCheckResult(false, reason), result);
    }
}
