/*
 * Reads the id through Play services' AdvertisingIdClient and copies it into AdvertisingIdInfo.
 * Any exception is logged as a warning under a Compliance marker and turns into a null result.
 */
package advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import logging.Logger2
import org.slf4j.MarkerFactory

/** The advertising id of Google Play services. */
class PlayServicesAdvertisingIdProvider : AdvertisingIdProvider {
    override fun loadAdvertisingIdInfo(context: Context): AdvertisingIdInfo? =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let { info ->
                AdvertisingIdInfo(info.id, info.isLimitAdTrackingEnabled)
            }
        } catch (exception: Exception) {
            Logger2.get().warn(MarkerFactory.getMarker("Compliance"), "Advertising id not available", exception)
            null
        }
}
