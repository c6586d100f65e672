package injection

import android.content.Context
import android.content.pm.ApplicationInfo
import com.bugsnag.android.Bugsnag
import providers.NotificationTracker
import providers.ReportingDelegate
import providers.ReportingProvider
import reporting.ErrorReportingSettings
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hand-written form of the generated component: building it starts the error reporter (Bugsnag)
 * and provides it as the one reporting provider.
 */
class DaggerErrorReportingComponent private constructor(context: Context) : ErrorReportingComponent {

    override val providers: List<ReportingProvider>

    init {
        Bugsnag.start(context)
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val settings = ErrorReportingSettings(if (debuggable) "development" else "production")
        providers = listOf(
            ReportingProvider(settings, AtomicBoolean(false), lazy { ReportingDelegate(NotificationTracker()) })
        )
    }

    class Builder internal constructor() {
        private var context: Context? = null

        fun context(context: Context): Builder = apply { this.context = context }

        fun build(): ErrorReportingComponent =
            DaggerErrorReportingComponent(checkNotNull(context) { "context must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
