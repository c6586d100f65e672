package provider

import android.app.Activity
import android.content.Context
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.service.analytics.AnalyticsService
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.collector.PreferenceCollectorListener
import com.ixtenix.compliance.core.collector.PreferenceSettingsListener
import com.ixtenix.compliance.core.data.internal.O7DataProvider
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.di.ComplianceComponent
import http.OkHttpNetworkingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import listener.ComplianceModuleListener
import logging.Logger2
import migration.Transformer
import org.slf4j.MarkerFactory
import preference.ChangedPreference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's entry to the compliance module: checks, preference collection and its callbacks. The
 * host makes it once with [init] (on the main thread); listeners are called on the main thread.
 */
class ComplianceProvider private constructor(
    context: Context,
    analyticsService: AnalyticsService,
    o7DataProvider: O7DataProvider,
    networkingService: NetworkingService,
    transformers: List<Transformer>,
) : PreferenceCollectorListener, PreferenceSettingsListener {

    internal val component = ComplianceComponent(
        context, analyticsService, networkingService, o7DataProvider, transformers, this, this
    )

    val complianceChecker: ComplianceChecker
        get() = component.complianceChecker

    private val listeners = CopyOnWriteArrayList<ComplianceModuleListener>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var preferencesBeforeCollection: Map<String, SubjectPreference> = emptyMap()

    fun addListener(listener: ComplianceModuleListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ComplianceModuleListener) {
        listeners.remove(listener)
    }

    /**
     * [activity] is in front: it can show the compliance screen. The compliance data is brought up
     * to date, and listeners hear when a collection can be shown.
     */
    fun onResume(activity: Activity) {
        component.rendererController.attach(activity)
        component.displayObstructions.attach(activity)
        scope.launch {
            component.repository.update()
            if (component.preferenceCollectorController.canCollect()) {
                listeners.forEach { it.onPreferenceCollectionReady() }
            }
        }
    }

    fun onPause() {
        component.rendererController.detach()
        component.displayObstructions.detach()
    }

    /**
     * Shows the preference collectors due, in [activity]; a collection left unfinished earlier is
     * taken up again as such. Listeners hear onPreferenceCollectionCompleted when it is over.
     */
    fun showPreferenceCollection(activity: Activity) {
        component.rendererController.attach(activity)
        preferencesBeforeCollection =
            component.persistenceDataController.getComplianceModuleConfig().subjectPreferences.orEmpty()
        component.preferenceCollectorController.collectPreferences(
            component.rendererController,
            component.appContext,
            ALL_PREFERENCE_COLLECTORS,
            component.sharedPreferencesDataProvider.getPreferenceCollectionInitiator()
        )
    }

    /** The user may open the preference settings: an editable collector exists and the web bundle is ready. */
    fun canShowPreferenceSettings(): Boolean =
        component.preferenceCollectorController.getEligiblePreferenceCollectors(Initiator.PREFERENCE_SETTINGS).isNotEmpty() &&
            component.sharedPreferencesDataProvider.isWebBundleReady()

    /** Opens the preference settings in [activity]: the editable collectors, shown again. */
    fun showPreferenceSettings(activity: Activity) {
        component.rendererController.attach(activity)
        preferencesBeforeCollection =
            component.persistenceDataController.getComplianceModuleConfig().subjectPreferences.orEmpty()
        component.preferenceCollectorController.collectPreferences(
            component.rendererController, component.appContext, ALL_PREFERENCE_COLLECTORS, Initiator.PREFERENCE_SETTINGS
        )
    }

    override fun onPreferencesCollected() {
        val preferences = component.persistenceDataController.getComplianceModuleConfig().subjectPreferences.orEmpty()
        val changed = preferences
            .filter { (id, preference) -> preferencesBeforeCollection[id] != preference }
            .map { (id, preference) -> ChangedPreference(id, preference.result) }
        preferencesBeforeCollection = preferences
        if (changed.isNotEmpty()) {
            listeners.forEach { it.onPreferencesChanged(changed) }
        }
        listeners.forEach { it.onPreferenceCollectionCompleted() }
    }

    override fun onPreferenceCollectorSuccessful() {
        Logger2.get().debug(MARKER, "Preference collector answered")
    }

    override fun onPreferenceSettingsClosed(changed: Boolean) {
        Logger2.get().debug(MARKER, "Preference settings closed, changed = {}", changed)
    }

    companion object {
        private const val ALL_PREFERENCE_COLLECTORS = "all"
        private val MARKER = MarkerFactory.getMarker("Compliance")

        @Volatile
        private var instance: ComplianceProvider? = null

        /** Makes the module (replacing an earlier one); main thread. */
        @JvmStatic
        @JvmOverloads
        fun init(
            context: Context,
            analyticsService: AnalyticsService,
            o7DataProvider: O7DataProvider,
            networkingService: NetworkingService = OkHttpNetworkingService.fromSettings(context),
            transformers: List<Transformer> = emptyList(),
        ): ComplianceProvider =
            ComplianceProvider(context.applicationContext, analyticsService, o7DataProvider, networkingService, transformers)
                .also { instance = it }

        @JvmStatic
        fun get(): ComplianceProvider =
            instance ?: throw IllegalStateException("The compliance module is not initialised")
    }
}
