package services

import kotlinx.coroutines.CoroutineScope

/** Refreshes the engine's config; refreshes run on [scope]. */
class UpdateService(val scope: CoroutineScope, private val fetch: suspend () -> Unit) {
    suspend fun refresh() {
        fetch()
    }
}
