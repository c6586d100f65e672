/*
 * On each update call, downloads the compliance configuration and persists it through
 * PersistenceDataController. It then downloads the web bundle into WebViewManager's bundle file,
 * unless SharedPreferencesDataProvider already marks it ready. Both requests carry the app context
 * query parameters. If the bundle download fails after the configuration was stored, the new
 * configuration stays and the ready flag stays unset, so the next update tries the bundle again.
 */
package com.ixtenix.compliance.core.data.internal

import android.content.Context
import com.ixtenix.compliance.api.data.AppContext
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.data.internal.persistence.JsonParser
import com.ixtenix.compliance.core.data.internal.persistence.PersistenceDataController
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import http.Request
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import org.slf4j.MarkerFactory
import webview.WebViewManager

/**
 * Brings the compliance data up to date from the backend: the configuration on every update, the
 * web bundle (the compliance page) once. A failed update keeps what is stored.
 */
class ComplianceDataRepository(
    private val context: Context,
    private val networkingService: NetworkingService,
    private val persistenceDataController: PersistenceDataController,
    private val sharedPreferencesDataProvider: SharedPreferencesDataProvider,
    private val jsonParser: JsonParser,
    private val appContext: AppContext,
) {
    /**
     * Moved to the IO dispatcher because both fetches and the file write block.
     */
    suspend fun update() = withContext(Dispatchers.IO) {
        try {
            // use closes the response stream once the whole body has been read as text.
            val json = networkingService.fetch(Request.GET, CONFIGURATION_PATH, queryParams = appContext.queryParameters())
                .use { it.reader().readText() }
            // A JSON null is turned into an exception so that it reaches the same logging catch as
            // malformed JSON.
            val data = jsonParser.fromJson(ComplianceModuleData::class.java, json)
                ?: throw IllegalStateException("Empty compliance configuration")
            persistenceDataController.persistComplianceModuleData(data)

            // The flag is set only after the copy completes, so an interrupted download is
            // repeated on the next update.
            if (!sharedPreferencesDataProvider.isWebBundleReady()) {
                val bundle = WebViewManager.bundleFile(context)
                // Creates the bundle's directory the first time; outputStream creates the file
                // itself.
                bundle.parentFile?.mkdirs()
                networkingService.fetch(Request.GET, WEB_BUNDLE_PATH, queryParams = appContext.queryParameters())
                    .use { input -> bundle.outputStream().use { input.copyTo(it) } }
                sharedPreferencesDataProvider.setWebBundleReady(true)
            }
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the coroutine really cancels, instead of the
            // cancellation being logged as a failed update.
            throw exception
        } catch (exception: Exception) {
            Logger2.get().warn(MarkerFactory.getMarker("Compliance"), "Compliance data not updated", exception)
        }
    }

    private companion object {
        const val CONFIGURATION_PATH = "configuration"
        const val WEB_BUNDLE_PATH = "bundle/index.html"
    }
}
