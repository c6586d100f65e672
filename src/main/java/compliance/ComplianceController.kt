package compliance

import adapters.TrackerAdapter
import android.content.Context
import appstart.AppControllerImpl
import appstart.AppObserver
import config.Settings
import environment.EnvironmentInfo
import event.AnalyticsEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import performance.PerformanceTrackerImpl
import java.util.Locale

/**
 * The compliance state of the app: which privacy standard applies to the user's country and
 * whether the user has been confirmed as an adult (stored by the age gate under
 * [KEY_IS_ADULT]). The state is reported once per app start.
 */
class ComplianceController(
    private val context: Context,
    private val settings: Settings,
    private val appController: AppControllerImpl,
    private val complianceManager: ComplianceManager,
    private val tracker: TrackerAdapter,
    private val environment: EnvironmentInfo,
    private val performanceTracker: PerformanceTrackerImpl,
    private val mainDispatcher: CoroutineDispatcher,
    private val scope: CoroutineScope,
) : AppObserver {

    /** True or false once the age gate has answered, null before. */
    fun isAdult(): Boolean? =
        if (settings.preferences.contains(KEY_IS_ADULT)) settings.preferences.getBoolean(KEY_IS_ADULT, false) else null

    /** "GDPR" in the European Economic Area and the UK, "US_PRIVACY" in the US, "NONE" elsewhere. */
    fun privacyStandard(): String {
        val country = context.resources.configuration.locales[0]?.country?.uppercase(Locale.ROOT) ?: ""
        return when {
            country in GDPR_COUNTRIES -> "GDPR"
            country == "US" -> "US_PRIVACY"
            else -> "NONE"
        }
    }

    override suspend fun onAppStart() {
        val data = performanceTracker.trace("ComplianceState") {
            JSONObject()
                .put("privacyStandard", privacyStandard())
                .put("adult", isAdult() ?: JSONObject.NULL)
                .put("uid", environment.getUid() ?: JSONObject.NULL)
                .toString()
        }
        tracker.track(AnalyticsEvent("compliance", "state", data))
    }

    companion object {
        const val KEY_IS_ADULT = "compliance.isAdult"
        private val GDPR_COUNTRIES = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB",
        )
    }
}
