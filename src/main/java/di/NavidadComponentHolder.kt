package di

import com.ixtenix.inventory.navidad.o7.config.ConfigParser
import com.ixtenix.inventory.navidad.o7.services.NetworkingService
import org.slf4j.Logger
import javax.inject.Provider

/**
 * Holds the Navidad engine's component, where its background jobs (ConfigUpdateWorker, created by
 * WorkManager) take their services from. [instance] must be set before such a job runs.
 */
object NavidadComponentHolder {
    @JvmStatic
    @Volatile
    lateinit var instance: Component

    /**
     * Hand-written form of the engine's component: one provider per service. The [configParser]
     * is also the engine's config provider (hand it to the ad units' ConfigRepository).
     */
    class Component(
        val networkingService: Provider<NetworkingService>,
        val configParser: Provider<ConfigParser>,
        val logger: Provider<Logger>,
    )
}
