package storage

import adapter.AdAdapter

/** Loaded ads of one ad unit, oldest first. */
class AdStorage {
    private val ads = ArrayList<StoredAd>()

    @Synchronized
    fun put(adapter: AdAdapter): StoredAd = StoredAd(adapter).also { ads.add(it) }

    /** The oldest ad in [state]; with null, the oldest ad that is not expired. */
    @Synchronized
    fun peek(state: AdState?): StoredAd? =
        ads.firstOrNull { if (state == null) it.state != AdState.EXPIRED else it.state == state }

    @Synchronized
    fun remove(storedAd: StoredAd): Boolean = ads.remove(storedAd)

    @Synchronized
    fun hasReady(): Boolean = ads.any { it.state == AdState.READY }
}
