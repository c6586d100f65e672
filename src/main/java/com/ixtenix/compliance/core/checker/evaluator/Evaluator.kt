package com.ixtenix.compliance.core.checker.evaluator

import com.ixtenix.compliance.core.data.internal.persistence.model.EvaluatorInfo

/** One condition of a compliance check or preference collector; [EvaluatorInfo.parameters] tune it. */
fun interface Evaluator {
    fun evaluate(evaluatorInfo: EvaluatorInfo): Boolean
}
