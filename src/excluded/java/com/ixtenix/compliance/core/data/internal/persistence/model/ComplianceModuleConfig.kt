package com.ixtenix.compliance.core.data.internal.persistence.model

import tq.q_2
import tq.t_2

/**
 * Every field has a default. subjectPreferences is the only var, so it alone may be reassigned
 * after construction.
 */
@t_2(generateAdapter = true)
internal data class ComplianceModuleConfig(
    @q_2(name = "aR")
    val activeRegulation: Regulations? = null,
    @q_2(name = "cMV")
    val complianceModuleVersion: String = "2.5.0",
    @q_2(name = "sPC")
    val subjectPreferenceCollectors: List<SubjectPreferenceCollector>? = null,
    @q_2(name = "sP")
    var subjectPreferences: Map<String, SubjectPreference>? = null,
    @q_2(name = "cC")
    val complianceChecks: List<ComplianceCheck>? = null,
)
