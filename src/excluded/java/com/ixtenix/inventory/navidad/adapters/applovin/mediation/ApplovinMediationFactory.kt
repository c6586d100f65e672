/*
 * Builds AppLovin ad adapters for a mediation layer from a per-adapter config and a selector
 * config. createAdapter first asks the filter factory for filters, then checks that the config's
 * network is one this factory implements, then picks a builder by ad type; rewarded requests split
 * on adapter type into a rewarded-interstitial or a plain rewarded adapter. Each builder fills
 * missing sizes and delays from the selector config and gives the adapter a new AdAdapterServices
 * wrapping the shared AppServices. Any adapter built gets its priority from the config's
 * sortOrder.
 */
package com.ixtenix.inventory.navidad.adapters.applovin.mediation

import adapters.AdAdapter
import adtypes.AdTypeId
import androidx.annotation.Keep
import app.AppServices
import applovin.BannerAdAdapter
import applovin.InterstitialAdAdapter
import applovin.RewardedAdAdapter
import applovin.RewardedInterstitialAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterType
import config.AdAdapterConfig
import config.AdSelectorConfig
import executors.TaskExecutorService
import filters.AdFilter
import mediation.AdapterFilterFactory
import mediation.AdapterSelector
import mediation.MediationFactory
import networks.AdNetwork
import services.AdAdapterServices
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Keep
class ApplovinMediationFactory(private val appServices: AppServices, private val filterFactory: AdapterFilterFactory) : MediationFactory() {

    override val adNetworkId: String = "AppLovin"

    /**
     * Only networks in this set pass the check in createAdapter; a config naming any other network
     * yields null.
     */
    override val factoryImplementations: Set<AdNetwork> = setOf(AdNetwork.TM)

    /**
     * Banner is the only builder that takes height and load delay; for width, height and loadDelay
     * a null in the adapter config falls back to the selector config, e.g. a null width with a
     * selector width of 320 gives 320.
     */
    private fun createBannerAdAdapter(config: AdAdapterConfig, selectorConfig: AdSelectorConfig, filters: List<AdFilter>): BannerAdAdapter =
        BannerAdAdapter(
            config.adProviderId,
            config.sdkId,
            config.placement,
            config.isTestMode,
            config.width ?: selectorConfig.width,
            config.height ?: selectorConfig.height,
            config.loadDelay ?: selectorConfig.loadDelay,
            filters,
            appServices,
            AdAdapterServices(appServices),
            config.priceFloor(),
            config.eCPM,
        )

    /**
     * Full-screen builders take width with the same fallback and turn the integer timeoutSeconds
     * into a Duration, e.g. 30 becomes 30 seconds.
     */
    private fun createInterstitialAdAdapter(config: AdAdapterConfig, selectorConfig: AdSelectorConfig, filters: List<AdFilter>): InterstitialAdAdapter =
        InterstitialAdAdapter(
            config.adProviderId,
            config.sdkId,
            config.placement,
            config.isTestMode,
            config.width ?: selectorConfig.width,
            filters,
            appServices,
            AdAdapterServices(appServices),
            config.priceFloor(),
            config.timeoutSeconds.toDuration(DurationUnit.SECONDS),
            config.eCPM,
        )

    private fun createRewardedAdAdapter(config: AdAdapterConfig, selectorConfig: AdSelectorConfig, filters: List<AdFilter>): RewardedAdAdapter =
        RewardedAdAdapter(
            config.adProviderId,
            config.sdkId,
            config.placement,
            config.isTestMode,
            config.width ?: selectorConfig.width,
            filters,
            appServices,
            AdAdapterServices(appServices),
            config.priceFloor(),
            config.timeoutSeconds.toDuration(DurationUnit.SECONDS),
            config.eCPM,
        )

    /**
     * Takes the same arguments as the rewarded builder; only the adapter class differs.
     */
    private fun createRewardedInterstitialAdapter(config: AdAdapterConfig, selectorConfig: AdSelectorConfig, filters: List<AdFilter>): RewardedInterstitialAdapter =
        RewardedInterstitialAdapter(
            config.adProviderId,
            config.sdkId,
            config.placement,
            config.isTestMode,
            config.width ?: selectorConfig.width,
            filters,
            appServices,
            AdAdapterServices(appServices),
            config.priceFloor(),
            config.timeoutSeconds.toDuration(DurationUnit.SECONDS),
            config.eCPM,
        )


    /**
     * Returns null when the network is not supported or the ad type is not banner, interstitial or
     * rewarded; taskExecutorService and adapterSelector are not read here.
     */
    override fun createAdapter(
        adTypeId: AdTypeId,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdAdapterConfig,
        adSelectorConfig: AdSelectorConfig,
        adapterSelector: AdapterSelector?,
    ): AdAdapter? {

        // Filters are created before the network check, so they are built even when the result is
        // null.
        val filters = filterFactory.createFilters(adAdapterConfig)

        // The config's network id string is mapped through AdNetwork.fromValue and must land in
        // factoryImplementations.
        return if (AdNetwork.fromValue(adAdapterConfig.adNetworkId) in factoryImplementations) {
            when (adTypeId) {
                AdTypeId.BANNER -> createBannerAdAdapter(adAdapterConfig, adSelectorConfig, filters)
                AdTypeId.INTERSTITIAL -> createInterstitialAdAdapter(adAdapterConfig, adSelectorConfig, filters)
                AdTypeId.REWARDED -> {
                    // One ad type covers two adapter classes, so adAdapterType decides which
                    // rewarded adapter to build.
                    if (adAdapterConfig.adAdapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
                        createRewardedInterstitialAdapter(adAdapterConfig, adSelectorConfig, filters)
                    } else {
                        createRewardedAdAdapter(adAdapterConfig, adSelectorConfig, filters)
                    }
                }
                else -> null
            }
        } else {
            null
        }?.let {
            it.priority = adAdapterConfig.sortOrder
            it
        }
    }
}
