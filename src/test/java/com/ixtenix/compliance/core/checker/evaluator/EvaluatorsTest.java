/*
 * Builds each evaluator through the factory on a fresh data provider and evaluates it with no
 * parameters, writing IAB local-storage keys between the checks. The single test runs in order:
 * defaults first, then consent strings, then gdprApplies set to 0, after which the TCF-based rules
 * pass whatever the strings say.
 */
package com.ixtenix.compliance.core.checker.evaluator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtenix.compliance.core.checker.evaluator.factory.EvaluatorFactory;
import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo;
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators;
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import storage.ComplianceSharedPreferences;

/** The rules ComplianceCheckerImplTest does not reach: where GDPR does not apply, CCPA opt-out, the in-game ads start. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatorsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferencesDataProvider preferences =
            new SharedPreferencesDataProvider(context, new ComplianceSharedPreferences(context));

    @Test
    public void consentStringsDecideUnlessTheirRegulationDoesNotApply() {
        // With nothing stored, CCPA privacy passes while the in-game ads start is refused.
        assertTrue(passes(Evaluators.CCPA_PRIVACY));
        assertFalse(passes(Evaluators.GADSME_INIT));

        put("IABUSPrivacy_String", "1YYN");
        put("IABTCF_PurposeConsents", "1000");
        assertFalse(passes(Evaluators.CCPA_PRIVACY));
        assertTrue(passes(Evaluators.GADSME_INIT));

        // This purpose string refuses the start until gdprApplies is set to 0.
        put("IABTCF_PurposeConsents", "0111");
        assertFalse(passes(Evaluators.GADSME_INIT));
        put("IABTCF_gdprApplies", 0);
        assertTrue(passes(Evaluators.GADSME_INIT));
        assertTrue(passes(Evaluators.TCF_VENDOR_CONSENT));
    }

    private boolean passes(Evaluators id) {
        // Uses a new factory for each call and null parameters in EvaluatorInfo.
        return new EvaluatorFactory().provideEvaluator(id, preferences).evaluate(new EvaluatorInfo(id, null));
    }

    private void put(String key, Object value) {
        preferences.putLocalStorage(Collections.singletonMap(key, value));
    }
}
