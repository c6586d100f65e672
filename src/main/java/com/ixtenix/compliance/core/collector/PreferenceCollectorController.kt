/*
 * Runs a preference collection that shows eligible collectors one after another and reacts to
 * renderer callbacks. collectPreferences must run first, because it sets the renderer, the app
 * context and the queue that showPreferenceCollector reads from its head. Each onSuccess persists
 * the payload, drops the head, marks that collector as shown in the stored config, and moves on to
 * the next one. When the queue is empty, the renderer is cleaned, a completed event is sent and
 * the listener is told. The started, failed and completed analytics events share the collection id
 * and start time recorded in fireCollectionStartedEvent.
 */
package com.ixtenix.compliance.core.collector

import com.ixtenix.compliance.api.data.AppContext
import com.ixtenix.compliance.api.service.analytics.AnalyticsService
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.analytics.PreferenceCollectionCompleted
import com.ixtenix.compliance.core.analytics.PreferenceCollectionCompletedEventData
import com.ixtenix.compliance.core.analytics.PreferenceCollectionFailed
import com.ixtenix.compliance.core.analytics.PreferenceCollectionStarted
import com.ixtenix.compliance.core.checker.evaluator.factory.EvaluatorFactory
import com.ixtenix.compliance.core.data.internal.O7DataProvider
import com.ixtenix.compliance.core.data.internal.SystemDataProvider
import com.ixtenix.compliance.core.data.internal.limitedAdvertisingId
import com.ixtenix.compliance.core.data.internal.persistence.JsonParser
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController
import com.ixtenix.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.compliance.core.renderer.ComplianceRendererController
import com.ixtenix.compliance.core.renderer.ComplianceRendererListener
import org.slf4j.LoggerFactory
import java.io.IOException

/**
 * Passes itself to each presenter as the renderer listener, so the renderer callbacks below drive
 * the flow from one collector to the next.
 */
internal class PreferenceCollectorController(
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val analyticsService: AnalyticsService,
    private val persistenceDataController: PersistenceDataController,
    private val listener: PreferenceCollectorListener,
    private val preferenceSettingsListener: PreferenceSettingsListener,
    private val evaluatorFactory: EvaluatorFactory,
    private val systemDataProvider: SystemDataProvider,
    private val o7DataProvider: O7DataProvider,
    private val jsonParser: JsonParser
) : ComplianceRendererListener {
    private val log = LoggerFactory.getLogger("O7Compliance")

    /**
     * Stays -1 until fireCollectionStartedEvent runs, and is then used by the presenter and by the
     * failed and completed events.
     */
    private var preferenceCollectionId: Long = INVALID_COLLECTION_ID
    /**
     * Start time in epoch millis, and the base for the durations sent in the failed and completed
     * events.
     */
    private var preferenceCollectionStartedMillis: Long = INVALID_COLLECTION_STARTED_MILLIS
    private lateinit var rendererController: ComplianceRendererController
    private lateinit var appContext: AppContext
    /**
     * Queue of collectors still to show, whose head is the current one; it is replaced on each
     * collectPreferences call.
     */
    private lateinit var eligiblePreferenceCollectorsLeft: MutableList<SubjectPreferenceCollector>

    /**
     * @return true if any eligible preference collector can be shown and the web bundle is ready, else false
     */
    fun canCollect(): Boolean {
        // Uses the default arguments ("all" and a null initiator), so only collectors with show
        // set to true are counted here, never editable-only ones.
        val isAnyPreferenceCollectorReadyForCollection = getEligiblePreferenceCollectors().any { preferenceCollector ->
            canShowPreferenceCollector(preferenceCollector)
        }

        val isWebBundleReady = sharedPreferencesDataProvider.isWebBundleReady()

        log.debug(
            "canCollect - isAnyPreferenceCollectorReadyForCollection = {}, isWebBundleReady = {}",
            isAnyPreferenceCollectorReadyForCollection,
            isWebBundleReady
        )
        return isAnyPreferenceCollectorReadyForCollection && isWebBundleReady
    }

    fun collectPreferences(
        rendererController: ComplianceRendererController,
        appContext: AppContext?,
        preferenceCollectorId: String,
        initiator: Initiator? = null,
        showLoadingSpinner: Boolean = false
    ) {
        log.debug("collectPreferences")

        this.rendererController = rendererController
        // A null argument keeps any context set by an earlier call, because the presenter later
        // reads this field.
        appContext?.let { this.appContext = appContext }

        // For example, an id of "abc" gives a list of at most that one collector, while "all"
        // gives every configured collector that passes the filter.
        eligiblePreferenceCollectorsLeft = getEligiblePreferenceCollectors(initiator, preferenceCollectorId)

        log.debug("preference collectors eligible for show: {}", eligiblePreferenceCollectorsLeft.map { it.id })

        if (eligiblePreferenceCollectorsLeft.isNotEmpty()) {
            // Analytics: A new User Decision Collection has started.
            fireCollectionStartedEvent(initiator)
            showPreferenceCollector(showLoadingSpinner, initiator)
        } else {
            log.debug("collectPreferences - no eligible preference collectors")
            // With nothing to show, no analytics are sent; the stored initiator is cleared and the
            // listener is notified right away.
            sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
            listener.onPreferencesCollected()
        }
    }

    fun getEligiblePreferenceCollectors(
        initiator: Initiator? = null,
        preferenceCollectorId: String = "all"
    ): MutableList<SubjectPreferenceCollector> {
        // Keeps a collector with show set to true; one with show set to false is kept only when it
        // is editable and the initiator is PREFERENCE_SETTINGS. For example, show=false with
        // editable=true is kept only from settings.
        return getPreferenceCollectors(preferenceCollectorId).filter {
            if (it.show) {
                true
            } else {
                if (initiator == Initiator.PREFERENCE_SETTINGS && it.editable) true else false
            }
        }.toMutableList()
    }

    fun canShowPreferenceCollector(preferenceCollector: SubjectPreferenceCollector): Boolean {
        // A null evaluator list means the collector has no conditions, and an empty list also
        // returns true. Every evaluator must pass, and the loop stops at the first one that fails.
        for (evaluatorInfo in preferenceCollector.dependsOnEvaluators ?: return true) {
            val evaluator = evaluatorFactory.provideEvaluator(evaluatorInfo.id, sharedPreferencesDataProvider)
            if (evaluator.evaluate(evaluatorInfo).not()) {
                return false
            }
        }
        return true
    }

    private fun showPreferenceCollector(showLoadingSpinner: Boolean = false, initiator: Initiator? = null) {
        // This is the normal end of a collection, reached after the last success or after skipping
        // every remaining collector.
        if (eligiblePreferenceCollectorsLeft.isEmpty()) {
            log.debug("showPreferenceCollector - No more preference collectors")
            rendererController.clean()

            // Analytics: User Decision Collection has completed.
            fireCollectionCompletedEvent()

            listener.onPreferencesCollected()
            return
        }
        val preferenceCollector = eligiblePreferenceCollectorsLeft[ZERO_INDEX]
        if (canShowPreferenceCollector(preferenceCollector).not()) {
            log.debug("showPreferenceCollector - show not allowed for {}", preferenceCollector.id)
            // Skips the head and tries the next one. The retry leaves showLoadingSpinner at false,
            // and the recursion goes one level deeper for each skipped collector.
            eligiblePreferenceCollectorsLeft.removeAt(ZERO_INDEX)
            showPreferenceCollector(initiator = initiator)
            return
        }
        // Creates a new presenter for each collector and gives it the current collection id and
        // context.
        val presenter = createPreferenceCollectorPresenter(preferenceCollector)
        presenter.start(showLoadingSpinner, initiator)
    }

    @Throws(IOException::class)
    override fun onSuccess(data: PreferenceCollectorData) {
        listener.onPreferenceCollectorSuccessful()
        // The payload must be non-null, because !! throws otherwise.
        val preferenceCollectorPayload = data.payload!!
        persistenceDataController.persistPreferenceCollectorPayload(preferenceCollectorPayload)
        // Must run before showPreferenceCollector, because it removes the head; without it the
        // same collector would be shown again.
        updateShownPreferenceCollector()
        showPreferenceCollector()
    }

    override fun onFailure(message: String) {
        log.debug("onFailure - error = {}", message)
        // Ends the flow for the listener but leaves the queue and the stored initiator unchanged,
        // and sends no analytics.
        listener.onPreferencesCollected()
    }

    override fun onScreenShown(preferenceCollectorId: String) {
        log.debug("onScreenShown - collector = {}", preferenceCollectorId)
        //onScreenShown triggered when any of the user decision collector screens have been shown
    }

    override fun onScreenClosed() {
        log.debug("onScreenClosed")
        // Forwards the close to the settings listener with false.
        preferenceSettingsListener.onPreferenceSettingsClosed(false)
    }

    /**
     * This method is triggered when User Decision Collector renderer is dismissed while the collection is ongoing.
     */
    override fun onClosed() {
        log.debug("onClosed")

        // Analytics: User Decision Collection was not successful. Renderer was closed while collection was ongoing.
        analyticsService.sendEvent(PreferenceCollectionFailed(
            System.currentTimeMillis() - preferenceCollectionStartedMillis,
            sharedPreferencesDataProvider.getAppComplianceMode(),
            preferenceCollectionId,
            "renderer-closed-mid-collection"
        ))
    }

    /**
     * May return empty list if no preference collectors are currently configured for this app instance.
     *
     * @return the configured preference collectors or an empty list if not configured
     */
    private fun getPreferenceCollectors(preferenceCollectorId: String): List<SubjectPreferenceCollector> {
        // A config without collectors gives an empty list, which leads to the
        // no-eligible-collectors branch.
        val preferenceCollectors = persistenceDataController.getComplianceModuleConfig().subjectPreferenceCollectors
            ?: return emptyList()
        return if (preferenceCollectorId == "all") {
            preferenceCollectors
        } else {
            // "all" is the selector that returns every collector; any other id returns a list of
            // the first collector with that id, or an empty list.
            preferenceCollectors.firstOrNull { it.id == preferenceCollectorId }?.run { listOf(this) } ?: emptyList()
        }
    }

    @Throws(IOException::class)
    private fun updateShownPreferenceCollector() {
        // The head is the collector that was just shown, so taking it off advances the queue.
        val showCollectorId = eligiblePreferenceCollectorsLeft.removeAt(ZERO_INDEX).id

        // Mark the shown collector as no longer to be shown and persist the config
        val complianceModuleConfig = persistenceDataController.getComplianceModuleConfig()
        // Loads the config again, sets show to false on the first collector with that id and saves
        // the config, so later eligibility checks skip it unless it is editable and the initiator
        // is settings.
        complianceModuleConfig.subjectPreferenceCollectors?.find { it.id == showCollectorId }?.show = false

        persistenceDataController.persistComplianceModuleConfig(complianceModuleConfig)
    }

    private fun fireCollectionStartedEvent(initiator: Initiator?) {
        // These values are shared by the presenter and the later events of this collection.
        preferenceCollectionId = sharedPreferencesDataProvider.getCollectionId()
        preferenceCollectionStartedMillis = System.currentTimeMillis()

        // A missing initiator is reported as LEGISLATION, but the branch below still checks the
        // raw argument.
        val actualInitiator = initiator ?: Initiator.LEGISLATION

        log.debug("fireCollectionStartedEvent - initiator = {}", actualInitiator.tag)
        analyticsService.sendEvent(
            PreferenceCollectionStarted(
                sharedPreferencesDataProvider.getAppComplianceMode(),
                preferenceCollectionId,
                actualInitiator,
                persistenceDataController.getComplianceModuleConfigJson()
            )
        )

        // A settings-started run clears the stored initiator. Any other run stores
        // INCOMPLETE_COLLECTION, which stays until fireCollectionCompletedEvent or the empty
        // branch of collectPreferences clears it.
        if (initiator == Initiator.PREFERENCE_SETTINGS) {
            sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
        } else {
            sharedPreferencesDataProvider.setPreferenceCollectionInitiator(Initiator.INCOMPLETE_COLLECTION.name)
        }
    }

    private fun fireCollectionCompletedEvent() {
        sharedPreferencesDataProvider.setPreferenceCollectionInitiator(null)
        // The mode is set before the event is built, so the completed event always reports
        // UNPROTECTED.
        sharedPreferencesDataProvider.setAppComplianceMode(ComplianceMode.UNPROTECTED)

        // Combines the limited advertising id, the Firebase id and the current config, then
        // serializes them to JSON as the event payload.
        val data = PreferenceCollectionCompletedEventData.build(
            limitedAdvertisingId(systemDataProvider.getAdvertisingIdInfo()),
            o7DataProvider.getFirebaseId(),
            persistenceDataController.getComplianceModuleConfig()
        )

        analyticsService.sendEvent(
            PreferenceCollectionCompleted(
                System.currentTimeMillis() - preferenceCollectionStartedMillis,
                sharedPreferencesDataProvider.getAppComplianceMode(),
                preferenceCollectionId,
                jsonParser.toJson(PreferenceCollectionCompletedEventData::class.java, data)
            )
        )
    }

    private fun createPreferenceCollectorPresenter(preferenceCollector: SubjectPreferenceCollector): PreferenceCollectorPresenter {
        return PreferenceCollectorPresenter(
            preferenceCollectionId,
            analyticsService,
            sharedPreferencesDataProvider,
            persistenceDataController,
            preferenceCollector,
            this,
            rendererController,
            appContext
        )
    }

    companion object {
        /**
         * -1 marks that no collection has started yet; ZERO_INDEX is the head of the queue.
         */
        private const val INVALID_COLLECTION_ID: Long = -1
        private const val INVALID_COLLECTION_STARTED_MILLIS: Long = -1
        private const val ZERO_INDEX = 0
    }
}
