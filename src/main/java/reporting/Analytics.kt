package reporting

import com.ixtenix.felis.errorreporting.FelisErrorReporting

/** Diagnostics of the felis code itself, sent to error reporting. */
object Analytics {

    /** Told of every ad shown (by the id of the network that served it). */
    @JvmStatic
    val listeners = java.util.concurrent.CopyOnWriteArrayList<AdShownListener>()

    fun interface AdShownListener {
        fun onAdShown(adProviderId: String)
    }

    @JvmStatic
    fun report(message: String, data: Map<String, Any?>, source: TrackingSource) {
        FelisErrorReporting.reportBreadcrumbWithMetadata(message, data, source.breadcrumbType)
    }

    @JvmStatic
    fun reportException(throwable: Throwable) {
        FelisErrorReporting.reportNonFatalError(throwable)
    }
}
