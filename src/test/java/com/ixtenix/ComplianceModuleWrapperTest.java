/*
 * Checks that the wrapper's interest-based-ads permission follows what is stored in the compliance
 * preferences. It is refused while nothing is stored and granted once a configuration, a vendor
 * consent string and unprotected mode have been written. The provider is initialised before the
 * wrapper is built, and the storage objects use the same application context, so the values the
 * test writes are the ones the wrapper reads.
 */
package com.ixtenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.compliance.core.analytics.ComplianceMode;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import kotlin.Unit;
import provider.ComplianceProvider;
import storage.ComplianceSharedPreferences;

// Waits for logging.Logger (helper feliscore): ComplianceModuleWrapper stays in src/excluded until then.
@RunWith(RobolectricTestRunner.class)
public class ComplianceModuleWrapperTest {

    @Test
    public void interestBasedAdsGrantedOnlyFromStoredPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A no-op analytics listener and a supplier that returns null.
        ComplianceProvider.init(context, event -> { }, () -> null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        ComplianceModuleWrapper wrapper =
                new ComplianceModuleWrapper(activity, activity, () -> Unit.INSTANCE, () -> Unit.INSTANCE);

        // internal member: Kotlin names it with the module name
        assertFalse(wrapper.isPermissionGranted$gingersbirthday("INTEREST_BASED_ADS"));

        ComplianceSharedPreferences storage = new ComplianceSharedPreferences(context);
        // Configures one check, INTEREST_BASED_ADS, which depends on vendor consent for vendor id
        // 2. The consent string stored next is expected to grant it.
        storage.setComplianceData("{\"cMC\":{\"cC\":[{\"id\":\"INTEREST_BASED_ADS\","
                + "\"eL\":[{\"id\":\"TCF_VENDOR_CONSENT\",\"p\":{\"vId\":\"2\"}}]}]}}");
        SharedPreferencesDataProvider preferences = new SharedPreferencesDataProvider(context, storage);
        preferences.putLocalStorage(Collections.singletonMap("IABTCF_VendorConsents", "01"));
        preferences.setAppComplianceMode(ComplianceMode.UNPROTECTED);

        assertTrue(wrapper.isPermissionGranted$gingersbirthday("INTEREST_BASED_ADS"));
        // A check with no entry in the configuration stays refused.
        assertFalse(wrapper.isPermissionGranted$gingersbirthday("IN_APP_PURCHASES"));
    }
}
