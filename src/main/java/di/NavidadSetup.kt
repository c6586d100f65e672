package di

import adapterfactory.AdFilterFactory
import adlifecycle.AdLifecycleEvent
import adlifecycle.AdLifecycleObserver
import adunit.AdLoadRequest
import adunit.ConfigRepository
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.WorkManager
import banner.BannerAdUnit
import bannerdisplay.BannerAdDisplay
import com.ixtenix.ads.AdsSettings
import com.ixtenix.gingersbirthdayfree.R
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.O7AdsNavidad
import com.ixtenix.inventory.navidad.adapters.kidoz.KidozAdAdapterFactory
import com.ixtenix.inventory.navidad.core.common.running.ContainerDisplayStates
import com.ixtenix.inventory.navidad.o7.config.ConfigParser
import com.ixtenix.inventory.navidad.o7.services.BackendNetworkingService
import com.ixtenix.inventory.navidad.o7.work.ConfigUpdateWorker
import component.AppComponent
import display.BaseAdDisplay
import executor.DefaultTaskExecutorService
import http.OkHttpNetworkingService
import inject.AdSourceProvider
import interstitial.InterstitialAdUnit
import kotlinx.coroutines.launch
import logging.Logger2
import okhttp3.HttpUrl.Companion.toHttpUrl
import registry.ComponentRegistry
import rewarded.RewardedAdUnit
import scopes.ScopeProvider
import selection.AdSelectionController
import services.AdProviderService
import services.AppServices
import services.ConsentProvider
import services.UpdateService
import storage.AdStorage
import kotlin.time.Duration

/**
 * Builds the app's ad engine, in place of its generated component: the banner, adjustable banner,
 * interstitial and rewarded units, each trying the networks built into the app (Kidoz)
 * in the order the Navidad backend's config (setting navidad_server_url) lists them. The config is
 * fetched by [ConfigUpdateWorker] now, again after each config's refresh interval, and whenever tracking
 * is switched.
 */
object NavidadSetup {

    /** Must be called on the main thread (the engine observes the app's lifecycle). */
    @JvmStatic
    fun create(context: Context): O7AdsNavidad {
        val parser = ConfigParser()
        val url = context.getString(R.string.navidad_server_url).toHttpUrl()
        val networking = BackendNetworkingService(OkHttpNetworkingService(url))
        NavidadComponentHolder.instance = NavidadComponentHolder.Component({ networking }, { parser }, Logger2::get)

        val navidad = O7AdsNavidad()
        val appServices = AppServices(NO_PERMISSIONS, AdProviderService { navidad.settings.adProviderProxyFactories })
        val executor = DefaultTaskExecutorService()
        val kidoz = KidozAdAdapterFactory(appServices, AdFilterFactory())
        val selection = AdSelectionController(mapOf(kidoz.getAdNetworkId() to kidoz))
        val configs = ConfigRepository(parser)
        fun request(adUnit: AdUnits, storage: AdStorage) = AdLoadRequest(adUnit, configs, storage)
        fun fullScreen(adUnit: AdUnits, storage: AdStorage) = BaseAdDisplay(adUnit, appServices, executor, storage)
        fun banner(adUnit: AdUnits, storage: AdStorage = AdStorage()) =
            BannerAdUnit(request(adUnit, storage), BannerAdDisplay(adUnit, appServices, executor, storage), selection)

        val interstitialStorage = AdStorage()
        val interstitial = InterstitialAdUnit(request(AdUnits.DEFAULT_INTERSTITIAL, interstitialStorage),
            fullScreen(AdUnits.DEFAULT_INTERSTITIAL, interstitialStorage), selection)
        val rewardedStorage = AdStorage()
        val rewarded = RewardedAdUnit(request(AdUnits.DEFAULT_REWARDED, rewardedStorage),
            fullScreen(AdUnits.DEFAULT_REWARDED, rewardedStorage), selection)
        val defaultBanner = banner(AdUnits.DEFAULT_BANNER)
        val adjustableBanner = banner(AdUnits.ADJUSTABLE_BANNER)
        // a config's arrival reaches the units whose load waited for one
        parser.addConfigListener { listOf(interstitial, rewarded, defaultBanner, adjustableBanner).forEach { it.configArrived() } }
        navidad.defaultInterstitial = AdSourceProvider { interstitial }
        navidad.defaultRewarded = AdSourceProvider { rewarded }
        navidad.defaultBanner = AdSourceProvider { defaultBanner }
        navidad.adjustableBanner = AdSourceProvider { adjustableBanner }
        navidad.externalTracker = AdSourceProvider { null }
        navidad.appServices = appServices
        navidad.taskExecutorService = executor
        navidad.lifecycleObserver = AdLifecycleObserver()
        // The game's resume and pause reach the banner containers' states.
        navidad.lifecycleObserver.listeners.add { event ->
            val request = when (event) {
                AdLifecycleEvent.CLIENT_ACTIVITY_RESUME -> ContainerDisplayStates.RESUME
                AdLifecycleEvent.CLIENT_ACTIVITY_PAUSE -> ContainerDisplayStates.PAUSE
                else -> null
            }
            if (request != null) {
                defaultBanner.adDisplay.containerLifecycle(request)
                adjustableBanner.adDisplay.containerLifecycle(request)
            }
        }

        val workManager = WorkManager.getInstance(context)
        // once a config arrives, the next fetch waits for the config's refresh interval
        parser.addConfigListener { parser.currentConfig()?.configRefreshInterval?.let { ConfigUpdateWorker.enqueue(workManager, it) } }
        navidad.updateService = UpdateService(ScopeProvider.get().backgroundScope()) {
            ConfigUpdateWorker.enqueue(workManager, Duration.ZERO)
        }
        ConfigUpdateWorker.enqueue(workManager, Duration.ZERO)

        val appComponent = AppComponent { ProcessLifecycleOwner.get().lifecycle }
        ComponentRegistry.set(appComponent)
        appComponent.appLifecycle().addObserver(navidad)
        ScopeProvider.get().backgroundScope().launch { navidad.init(context, AdsSettings()) }
        return navidad
    }

    /** The built-in networks ask for no dangerous permission. */
    private val NO_PERMISSIONS = object : ConsentProvider {
        override val requestableDangerousPermissions: List<String> = emptyList()
    }
}
