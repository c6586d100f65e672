package com.ixtenix.compliance.core.data.internal.persistence.model

import tq.q_2
import tq.t_2

/**
 * A missing id key fails parsing; the other fields take their defaults when their keys are absent.
 */
@t_2(generateAdapter = true)
internal data class ComplianceCheck(
    @q_2(name = "id")
    val id: ComplianceChecks,
    @q_2(name = "pM")
    val protectedMode: Boolean = false,
    @q_2(name = "eL")
    val evaluatorList: List<EvaluatorInfo> = emptyList(),
    @q_2(name = "p")
    val parameters: Map<String, String> = emptyMap(),
    @q_2(name = "vTPVs")
    val vendorThirdPartyVendors: Map<String, List<String>>? = null,
    @q_2(name = "sGFs")
    val sanGateFlags: List<ThirdPartyVendor>? = null
)
