package reporting

import com.ixtenix.felis.errorreporting.FelisErrorReporting

/** Diagnostics of the felis code itself, sent to error reporting. */
object Analytics {

    @JvmStatic
    fun report(message: String, data: Map<String, Any?>, source: TrackingSource) {
        FelisErrorReporting.reportBreadcrumbWithMetadata(message, data, source.breadcrumbType)
    }

    @JvmStatic
    fun reportException(throwable: Throwable) {
        FelisErrorReporting.reportNonFatalError(throwable)
    }
}
