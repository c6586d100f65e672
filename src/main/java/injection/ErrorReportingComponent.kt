package injection

import providers.ReportingProvider

/** The error reporting graph: the reporters every report goes to. */
interface ErrorReportingComponent {
    val providers: List<ReportingProvider>
}
