/*
 * Forwards breadcrumbs, metadata and non-fatal errors to the global Bugsnag client, once per
 * reporting provider that load obtains from a Dagger component. Until load runs, the provider list
 * is null, so the reporting calls do nothing and the queries return null or false. With two
 * providers, every breadcrumb is left twice.
 */
package com.ixtenix.felis.errorreporting

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import injection.DaggerErrorReportingComponent
import injection.ErrorReportingComponent
import java.util.Locale
import providers.ReportingProvider
import reporting.ErrorReportingSettings
import reporting.ReportingBreadcrumbType

object FelisErrorReporting {
    private var reportingProviders: List<ReportingProvider>? = null
    private var component: ErrorReportingComponent? = null

    internal fun load(context: Context) {
        component = DaggerErrorReportingComponent.builder().context(context).build()
        reportingProviders = component?.providers
    }

    @JvmStatic
    fun reportBreadcrumb(tag: String, message: String) {
        reportBreadcrumb("[$tag] $message")
    }

    @JvmStatic
    fun reportBreadcrumb(message: String): Unit = reportingProviders?.forEach {
        Bugsnag.getClient().leaveBreadcrumb(message)
    }.let { }

    @JvmStatic
    fun reportBreadcrumbWithMetadata(
        message: String,
        metadata: Map<String, Any?>,
        type: ReportingBreadcrumbType,
    ): Unit = reportingProviders?.forEach {
        Bugsnag.getClient().leaveBreadcrumb(
            message,
            metadata,
            BreadcrumbType.valueOf(type.toString().uppercase(Locale.ROOT)),
        )
    }.let { }

    @JvmStatic
    fun addMetadata(
        section: String,
        metadata: Map<String, Any?>,
    ): Unit = reportingProviders?.forEach { _ ->
        metadata.keys.forEach {
            clearMetadata(section, it)
        }
        Bugsnag.getClient().addMetadata(section, metadata)
    }.let { }

    @JvmStatic
    fun addMetadata(
        section: String,
        key: String,
        metadata: Any,
    ): Unit = reportingProviders?.forEach { _ ->
        clearMetadata(section, key)
        Bugsnag.addMetadata(section, key, metadata)
    }.let { }

    fun getErrorReportingSettings(): ErrorReportingSettings? =
        reportingProviders?.firstNotNullOfOrNull { it.settings }

    fun setErrorReportingSettings(errorReportingSettings: ErrorReportingSettings) {
        // Changing the settings is not supported.
        throw NullPointerException()
    }

    @JvmStatic
    fun sendLogs(t: Throwable?, shouldSend: Boolean, fragmentActivity: FragmentActivity) {
        // No provider sends logs.
        reportingProviders?.forEach { _ -> }
    }

    /**
     * True when any provider's anrDetected flag is set.
     */
    fun wasAnrDetected() = reportingProviders?.any {
        it.anrDetected.get()
    } ?: false

    @JvmStatic
    fun isLastRunCrashed() = reportingProviders?.any {
        Bugsnag.getClient().lastRunInfo?.crashed == true
    } ?: false

    @JvmStatic
    fun reportNonFatalError(e: Throwable): Unit = reportingProviders?.forEach { provider ->
        val notificationTracker = provider.delegate.value?.notificationTracker
        // With a tracker present, notify is bracketed by begin and end under an id from an
        // incrementing counter, such as BugsnagNotify0 and then BugsnagNotify1. The finally block
        // runs end even if notify throws.
        if (notificationTracker != null) {
            val id = "BugsnagNotify" + notificationTracker.counter.getAndIncrement()
            notificationTracker.begin(id, "BugsnagNotify")
            try {
                Bugsnag.getClient().notify(e)
            } finally {
                notificationTracker.end(id, "BugsnagNotify")
            }
        } else {
            Bugsnag.getClient().notify(e)
        }
    }.let { }

    private fun clearMetadata(
        section: String,
        key: String,
    ) {
        Bugsnag.getClient().clearMetadata(section, key)
    }
}
