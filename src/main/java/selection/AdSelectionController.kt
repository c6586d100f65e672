package selection

import adapter.AdAdapter
import adunit.AdLoadRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger2
import storage.StoredAd
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.resume

/**
 * Picks the ad of a unit: tries the configured networks in order and keeps the first that loads;
 * a network that fails or times out passes the turn to the next.
 */
class AdSelectionController(private val factories: Map<String, AdapterFactory>) {

    /** Loads one ad for [request] into its storage; null when no network delivers or selection is stopped. */
    suspend fun select(request: AdLoadRequest): StoredAd? {
        val config = request.configRepository.provider.currentConfig()?.getAdUnitConfig(request.adUnit) ?: return null
        val activity = request.activity() ?: return null
        for (network in config.networks) {
            if (isStopped()) return null
            val adapter = factories[network]?.create(network, request.adUnit, config) ?: continue
            adapter.setConfigId(config.adUnitId)
            val error = withTimeoutOrNull(config.loadTimeoutSeconds * 1000L) { load(adapter, activity) } ?: "TIMEOUT"
            if (error.isEmpty()) return request.adStorage.put(adapter)
            Logger2.get().debug("{} did not load for {}: {}", network, request.adUnit.id, error)
            withContext(Dispatchers.Main) { adapter.destroy() }
        }
        return null
    }

    /** The load error, or "" when loaded. */
    private suspend fun load(adapter: AdAdapter, activity: android.app.Activity): String = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine { continuation ->
            adapter.load(activity, object : AdAdapter.LoadListener {
                override fun onLoaded(adapter: AdAdapter) {
                    if (continuation.isActive) continuation.resume("")
                }

                override fun onLoadFailed(adapter: AdAdapter, reason: String) {
                    if (continuation.isActive) continuation.resume(reason.ifEmpty { "FAILED" })
                }
            })
        }
    }

    companion object {
        /** Guards [stopSelection]; set while the app is in the background. */
        @JvmField
        val stopSelectionLock = ReentrantLock()

        @JvmField
        var stopSelection = false

        fun isStopped(): Boolean {
            stopSelectionLock.lock()
            try {
                return stopSelection
            } finally {
                stopSelectionLock.unlock()
            }
        }
    }
}
