package display

import storage.StoredAd

/** Ads of one unit that are being shown. */
class AdRegistry {
    private val shown = LinkedHashSet<StoredAd>()

    @Synchronized
    fun add(storedAd: StoredAd) {
        shown.add(storedAd)
    }

    @Synchronized
    fun remove(storedAd: StoredAd): Boolean = shown.remove(storedAd)

    @Synchronized
    fun current(): StoredAd? = shown.lastOrNull()
}
