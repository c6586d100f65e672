package providers

import reporting.ErrorReportingSettings
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One error reporter: its settings, whether it has seen an ANR, and its delegate, built on first
 * use.
 */
class ReportingProvider(
    val settings: ErrorReportingSettings?,
    val anrDetected: AtomicBoolean,
    val delegate: Lazy<ReportingDelegate?>,
)
