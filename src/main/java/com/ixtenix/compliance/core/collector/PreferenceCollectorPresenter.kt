/*
 * Builds the JSON payload for one preference collector from the stored compliance data and passes
 * it, with page query parameters, to ComplianceRendererController.render. start reads
 * PersistenceDataController's data and narrows the collector list to this one collector. It also
 * adds the page's local storage from SharedPreferencesDataProvider. The ComplianceRendererListener
 * given to render then receives the page's reports. When render refuses because the web bundle is
 * missing, start sends a failure analytics event and calls onFailure on that same listener.
 */
package com.ixtenix.compliance.core.collector

import com.ixtenix.compliance.api.data.AppContext
import com.ixtenix.compliance.api.service.analytics.AnalyticsService
import com.ixtenix.compliance.core.analytics.PreferenceCollectionFailed
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.compliance.core.renderer.ComplianceRendererController
import com.ixtenix.compliance.core.renderer.ComplianceRendererListener

/**
 * Shows one preference collector: gives the page the stored compliance data with this collector
 * selected, and the app context, the collector's query parameters, the spinner flag and the
 * initiator as page query parameters.
 */
internal class PreferenceCollectorPresenter(
    private val preferenceCollectionId: Long,
    private val analyticsService: AnalyticsService,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val preferenceCollector: SubjectPreferenceCollector,
    private val listener: ComplianceRendererListener,
    private val rendererController: ComplianceRendererController,
    private val appContext: AppContext,
) {
    /**
     * The stored data is read again on each call, so whatever was persisted since an earlier
     * collector ran goes into this payload.
     */
    fun start(showLoadingSpinner: Boolean, initiator: Initiator?) {
        // Start time for the failure event's duration; only the failure branch uses it.
        val startedMillis = System.currentTimeMillis()
        val data = persistenceDataController.getComplianceModuleData()
        // The stored subject preferences are copied into a mutable map, or stay null when none are
        // stored. selectedPreferenceCollectorId points the page at the only listed collector.
        val payload = PreferenceCollectorPayload(
            activeRegulation = data.config.activeRegulation,
            complianceModuleVersion = data.config.complianceModuleVersion,
            subjectPreferenceCollectors = listOf(preferenceCollector),
            subjectPreferences = data.config.subjectPreferences?.toMutableMap(),
            complianceChecks = data.config.complianceChecks,
            nonIabVendors = data.nonIabVendorList,
            localStorage = sharedPreferencesDataProvider.getLocalStorage(),
            globalVendorList = data.globalVendorList,
            selectedPreferenceCollectorId = preferenceCollector.id,
        )
        // Map plus keeps the right-hand value on duplicate keys. Collector query parameters
        // therefore override app context ones, and the two fixed keys override both. A null
        // initiator is sent as LEGISLATION's tag.
        val queryParams = appContext.queryParameters() +
            preferenceCollector.queryParams.orEmpty() +
            mapOf(
                "showLoadingSpinner" to showLoadingSpinner.toString(),
                "initiator" to (initiator ?: Initiator.LEGISLATION).tag,
            )
        // A false result means the web bundle is not downloaded yet, and nothing has been shown.
        if (!rendererController.render(persistenceDataController.toJson(payload), queryParams, listener)) {
            // The duration covers this call only; for example, starting at 1000 ms and failing at
            // 1040 ms reports 40.
            analyticsService.sendEvent(
                PreferenceCollectionFailed(
                    System.currentTimeMillis() - startedMillis,
                    sharedPreferencesDataProvider.getAppComplianceMode(),
                    preferenceCollectionId,
                    "web-bundle-not-ready"
                )
            )
            // The listener is called directly because a page that never loaded cannot report the
            // failure itself.
            listener.onFailure("web bundle not ready")
        }
    }
}
