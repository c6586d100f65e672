/*
 * Picks and builds a header-bidding ad adapter for the "Yso" network from a requested ad format
 * and per-adapter config. createAdapter branches on the format: banners, video as interstitials,
 * and rewarded, which splits on the configured adapter type; any other format yields null. Each
 * branch wraps appServices, runs requests through an ExecutorBridge around the given placement,
 * and asks filterFactory for a fresh filter list. The factory keeps no mutable state between
 * calls.
 */
package com.ixtenix.inventory.navidad.adapters.yso

import adapter.AdAdapter

import placement.AdPlacement

import factory.AdAdapterFactory
import factory.AdCreateOptions
import factory.AdFilterFactory

import filter.AdFilter

import wrapper.AppServicesWrapper

import executor.ExecutorBridge

import request.DefaultRequestConfig

import kind.AdapterFactoryKind

import config.AdAdapterConfig
import config.AdDefaults

import com.ixtenix.inventory.navidad.o7.config.AdAdapterType

import hb.BannerHbAdapter
import hb.InterstitialHbAdapter
import hb.RewardedHbAdapter
import hb.RewardedInterstitialHbAdapter

import format.AdFormat

import services.AppServices

import androidx.annotation.Keep

@Keep
internal class YsoHBFactory(
    private val appServices: AppServices,
    private val filterFactory: AdFilterFactory,
) : AdAdapterFactory() {

    /**
     * Network identifier reported by this factory.
     */
    override val adNetworkId: String = "Yso"
    /**
     * Declares both the HB and HB_RENDERER kinds, so this one factory answers for either kind.
     */
    override val factoryImplementations: Set<AdapterFactoryKind> = setOf(
        AdapterFactoryKind.HB,
        AdapterFactoryKind.HB_RENDERER,
    )

    /**
     * Calls filterFactory on every use, so each adapter built gets its own filter list from its
     * own config.
     */
    private fun AdAdapterConfig.adapterFilters(): List<AdFilter> =
        filterFactory.createFilters(this)

    /**
     * The placement arrives as taskExecutorService and is used twice: as placementExecutorService
     * and as the executor inside each new ExecutorBridge. Every branch prefers a value on
     * adAdapterConfig and falls back to adSelectorConfig when that value is null. For example, a
     * null overrideValue makes savedness take adSelectorConfig.defaultValue.
     */
    override fun createAdapter(
        adType: AdFormat,
        taskExecutorService: AdPlacement,
        adAdapterConfig: AdAdapterConfig,
        adSelectorConfig: AdDefaults,
        options: AdCreateOptions?,
    ): AdAdapter? {
        // Formats other than BANNER, VIDEO and REWARDED reach the else branch and return null,
        // meaning this factory makes no adapter for them.
        return when (adType) {
            AdFormat.BANNER -> {
                // savedness and maxHeightRatio come from the same overrideValue-or-defaultValue
                // expression and so always match. adaptiveParamOverride uses secondaryValue,
                // falling back to fallbackValue. Here DefaultRequestConfig(null, null) is passed
                // by position, while the other branches name it requestConfig.
                BannerHbAdapter(
                    bidPrice = adAdapterConfig.bidPrice(),
                    savedness = adAdapterConfig.overrideValue ?: adSelectorConfig.defaultValue,
                    adaptiveParamOverride = adAdapterConfig.secondaryValue ?: adSelectorConfig.fallbackValue,
                    maxHeightRatio = adAdapterConfig.overrideValue ?: adSelectorConfig.defaultValue,
                    appServicesWrapper = AppServicesWrapper(appServices),
                    placementExecutorService = taskExecutorService,
                    hbLambdaRequestExecutorService = ExecutorBridge(
                        DefaultRequestConfig(null, null),
                        executorService = taskExecutorService
                    ),
                    adProviderId = adAdapterConfig.adProviderId,
                    sdkId = adAdapterConfig.sdkId,
                    filters = adAdapterConfig.adapterFilters(),
                    placement = adAdapterConfig.placement,
                    impExt = adAdapterConfig.rtbPayload.toMap(),
                    appServices = appServices,
                    extras = adAdapterConfig.extras
                )
            }

            // VIDEO is served as an interstitial. It gets no adaptive or height parameters, only
            // the shared savedness fallback.
            AdFormat.VIDEO -> {
                InterstitialHbAdapter(
                    bidPrice = adAdapterConfig.bidPrice(),
                    savedness = adAdapterConfig.overrideValue ?: adSelectorConfig.defaultValue,
                    appServicesWrapper = AppServicesWrapper(appServices),
                    placementExecutorService = taskExecutorService,
                    hbLambdaRequestExecutorService = ExecutorBridge(
                        requestConfig = DefaultRequestConfig(null, null),
                        executorService = taskExecutorService
                    ),
                    adProviderId = adAdapterConfig.adProviderId,
                    sdkId = adAdapterConfig.sdkId,
                    filters = adAdapterConfig.adapterFilters(),
                    placement = adAdapterConfig.placement,
                    impExt = adAdapterConfig.rtbPayload.toMap(),
                    appServices = appServices,
                    extras = adAdapterConfig.extras
                )
            }

            AdFormat.REWARDED -> {
                // Rewarded placements configured as rewarded interstitials get their own adapter
                if (adAdapterConfig.adapterType == AdAdapterType.REWARDED_INTERSTITIAL) {
                    RewardedInterstitialHbAdapter(
                        bidPrice = adAdapterConfig.bidPrice(),
                        savedness = adAdapterConfig.overrideValue ?: adSelectorConfig.defaultValue,
                        appServicesWrapper = AppServicesWrapper(appServices),
                        placementExecutorService = taskExecutorService,
                        hbLambdaRequestExecutorService = ExecutorBridge(
                            requestConfig = DefaultRequestConfig(null, null),
                            executorService = taskExecutorService
                        ),
                        adProviderId = adAdapterConfig.adProviderId,
                        sdkId = adAdapterConfig.sdkId,
                        filters = adAdapterConfig.adapterFilters(),
                        placement = adAdapterConfig.placement,
                        impExt = adAdapterConfig.rtbPayload.toMap(),
                        appServices = appServices,
                        extras = adAdapterConfig.extras
                    )
                } else {
                    // Any adapterType other than REWARDED_INTERSTITIAL falls through to the plain
                    // rewarded adapter, with the same arguments.
                    RewardedHbAdapter(
                        bidPrice = adAdapterConfig.bidPrice(),
                        savedness = adAdapterConfig.overrideValue ?: adSelectorConfig.defaultValue,
                        appServicesWrapper = AppServicesWrapper(appServices),
                        placementExecutorService = taskExecutorService,
                        hbLambdaRequestExecutorService = ExecutorBridge(
                            requestConfig = DefaultRequestConfig(null, null),
                            executorService = taskExecutorService
                        ),
                        adProviderId = adAdapterConfig.adProviderId,
                        sdkId = adAdapterConfig.sdkId,
                        filters = adAdapterConfig.adapterFilters(),
                        placement = adAdapterConfig.placement,
                        impExt = adAdapterConfig.rtbPayload.toMap(),
                        appServices = appServices,
                        extras = adAdapterConfig.extras
                    )
                }
            }

            else -> null
        }
    }
}
