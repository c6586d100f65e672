package advertising

import android.content.Context

/**
 * Loads the advertising id. Implementations are found with java.util.ServiceLoader (listed in
 * META-INF/services/advertising.AdvertisingIdProvider); the call blocks, so it is made off the main
 * thread.
 */
interface AdvertisingIdProvider {
    /** The current id and limit-ad-tracking flag, or null when they cannot be read. */
    fun loadAdvertisingIdInfo(context: Context): AdvertisingIdInfo?
}
