/*
 * Builds the module's objects eagerly, in dependency order: storage and JSON parsing first, then
 * persistence, system data and the checker, then rendering and the collector controller, and the
 * repository last. A single SharedPreferencesDataProvider, PersistenceDataController, JsonParser
 * and EvaluatorFactory is handed to every consumer, so all of them read and write the same state.
 * WebViewManager is the one object made later, on first use through its provider.
 */
package com.ixtenix.compliance.di

import android.content.Context
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.data.AppContext
import com.ixtenix.compliance.api.service.analytics.AnalyticsService
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.checker.ComplianceCheckerImpl
import com.ixtenix.compliance.core.checker.evaluator.factory.EvaluatorFactory
import com.ixtenix.compliance.core.collector.PreferenceCollectorController
import com.ixtenix.compliance.core.collector.PreferenceCollectorListener
import com.ixtenix.compliance.core.collector.PreferenceSettingsListener
import com.ixtenix.compliance.core.data.internal.ComplianceDataRepository
import com.ixtenix.compliance.core.data.internal.O7DataProvider
import com.ixtenix.compliance.core.data.internal.SystemDataController
import com.ixtenix.compliance.core.data.internal.persistence.JsonParser
import com.ixtenix.compliance.core.data.internal.persistence.MoshiJsonParser
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import com.ixtenix.compliance.core.renderer.ComplianceRendererController
import display.WindowDisplayObstructions
import logging.Logger2
import migration.Transformer
import org.slf4j.MarkerFactory
import storage.ComplianceSharedPreferences
import webview.WebViewManager
import javax.inject.Provider

/**
 * The compliance module's object graph, written by hand. Made on the main thread (the advertising
 * id loader observes the process lifecycle).
 */
internal class ComplianceComponent(
    val context: Context,
    val analyticsService: AnalyticsService,
    networkingService: NetworkingService,
    o7DataProvider: O7DataProvider,
    transformers: List<Transformer>,
    preferenceCollectorListener: PreferenceCollectorListener,
    preferenceSettingsListener: PreferenceSettingsListener,
) {
    val appContext: AppContext = AppContext.of(context)
    val jsonParser: JsonParser = MoshiJsonParser()
    /**
     * This one store backs both the flag provider and the persistence controller.
     */
    val complianceSharedPreferences = ComplianceSharedPreferences(context)
    val sharedPreferencesDataProvider = SharedPreferencesDataProvider(context, complianceSharedPreferences)
    /**
     * Kotlin initializes properties top to bottom, so this line must stay below the parser and
     * provider it uses, or it would receive null.
     */
    val persistenceDataController =
        PersistenceDataController(complianceSharedPreferences, sharedPreferencesDataProvider, jsonParser, transformers)
    /**
     * The lambda receives a limit-ad-tracking value and only logs it.
     */
    val systemDataController = SystemDataController(
        { limited -> Logger2.get().debug(MarkerFactory.getMarker("Compliance"), "Limit ad tracking = {}", limited) },
        context
    )
    /**
     * The same factory is given to both the checker and the collector controller.
     */
    val evaluatorFactory = EvaluatorFactory()
    val complianceChecker: ComplianceChecker = ComplianceCheckerImpl(
        persistenceDataController, sharedPreferencesDataProvider, evaluatorFactory, systemDataController
    )
    val displayObstructions = WindowDisplayObstructions()

    /**
     * lazy defers creating WebViewManager until the first get. Its default mode is synchronized,
     * so concurrent first calls still create a single instance.
     */
    private val webViewManager by lazy { WebViewManager(context, sharedPreferencesDataProvider, jsonParser) }
    /**
     * Every get returns that single instance, so the renderer controller and ComplianceInjector
     * share one WebViewManager.
     */
    val webViewManagerProvider: Provider<WebViewManager> = Provider { webViewManager }

    val rendererController = ComplianceRendererController(webViewManagerProvider)
    /**
     * The two listeners and o7DataProvider from the constructor reach this controller only.
     */
    val preferenceCollectorController = PreferenceCollectorController(
        sharedPreferencesDataProvider,
        analyticsService,
        persistenceDataController,
        preferenceCollectorListener,
        preferenceSettingsListener,
        evaluatorFactory,
        systemDataController,
        o7DataProvider,
        jsonParser
    )
    /**
     * Updates go through the same persistenceDataController that the checker and collector
     * controller were given.
     */
    val repository = ComplianceDataRepository(
        context, networkingService, persistenceDataController, sharedPreferencesDataProvider, jsonParser, appContext
    )
}
