/*
 * Maps an Evaluators id to a new evaluator instance. Each evaluator reads stored data through the
 * SharedPreferencesDataProvider the caller passes in, and a new object is built on every call.
 */
package com.ixtenix.compliance.core.checker.evaluator.factory

import com.ixtenix.compliance.core.checker.evaluator.AgeEvaluator
import com.ixtenix.compliance.core.checker.evaluator.CcpaPrivacyEvaluator
import com.ixtenix.compliance.core.checker.evaluator.Evaluator
import com.ixtenix.compliance.core.checker.evaluator.GadsmeInitEvaluator
import com.ixtenix.compliance.core.checker.evaluator.TcfVendorConsentEvaluator
import com.ixtenix.compliance.core.data.internal.persistence.model.Evaluators
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider

/** Makes the evaluator an EvaluatorInfo id names. */
class EvaluatorFactory {
    /**
     * The when is exhaustive without an else branch, so adding an Evaluators entry stops
     * compilation until it gets a branch here.
     */
    fun provideEvaluator(id: Evaluators, sharedPreferencesDataProvider: SharedPreferencesDataProvider): Evaluator =
        when (id) {
            Evaluators.AGE -> AgeEvaluator(sharedPreferencesDataProvider)
            Evaluators.TCF_VENDOR_CONSENT -> TcfVendorConsentEvaluator(sharedPreferencesDataProvider)
            Evaluators.CCPA_PRIVACY -> CcpaPrivacyEvaluator(sharedPreferencesDataProvider)
            Evaluators.GADSME_INIT -> GadsmeInitEvaluator(sharedPreferencesDataProvider)
        }
}
