/*
 * Builds AdMob TM ad adapters for the mediation layer. The factory reports the "AdMob" network id
 * and the AdNetwork.TM implementation. createAdapter combines one AdAdapterConfig with the
 * selector-wide AdSelectorConfig to build a banner, interstitial or rewarded adapter.
 * Adapter-level values take precedence over selector-level ones, and filters come from the
 * injected AdapterFilterFactory. Whatever adapter is built receives the config's labels before it
 * is returned.
 */
package com.ixtenix.inventory.navidad.adapters.admob.tm

import androidx.annotation.Keep

import cv.AdapterFilterFactory
import cv.AdapterSelector
import cv.MediationFactory

import dr.AdTypeId

import gr.AppServices

import kr.AdmobTMBannerAdAdapter
import kr.AdmobTMInterstitialAdAdapter
import kr.AdmobTMRewardedAdAdapter

import pv.AdNetwork

import qv.AdAdapterConfig
import qv.AdSelectorConfig

import tu.BaseAdAdapter

import uu.AdAdapterServices

import xu.TaskExecutorService

@Keep
class AdmobTMAdAdapterFactory(
    private val appServices: AppServices,
    private val filterFactory: AdapterFilterFactory
) : MediationFactory() {
    /**
     * The network id and the single AdNetwork.TM entry are what the mediation layer sees for this
     * factory.
     */
    override val adNetworkId: String = "AdMob"
    override val factoryImplementations: Set<AdNetwork> = setOf(AdNetwork.TM)

    override fun createAdapter(
        adType: AdTypeId,
        taskExecutorService: TaskExecutorService,
        adAdapterConfig: AdAdapterConfig,
        adSelectorConfig: AdSelectorConfig,
        adapterSelector: AdapterSelector?
    ): BaseAdAdapter<*, *>? {
        // Adapter-level values read here; filterId may be null, in which case the selector's
        // filterId is used below.
        val filterId = adAdapterConfig.filterId
        val sdkId = adAdapterConfig.sdkId
        val adProviderId = adAdapterConfig.adProviderId
        val placementId = adAdapterConfig.placement
        val adapterPayload = adAdapterConfig.payload

        val globalFilterId = adSelectorConfig.filterId
        // Filters are built once per call from the adapter config and passed to whichever adapter
        // type is chosen.
        val adapterFilters = filterFactory.createFilters(adAdapterConfig)

        // The dispatch uses the enum's position, not its name. Ordinal 0 builds a banner, 1 an
        // interstitial and 2 a rewarded adapter, and any other ordinal yields null. Reordering
        // AdTypeId constants would therefore change which adapter is built.
        return when (adType.ordinal) {
            0 -> {
                val variant = adAdapterConfig.variant
                val cpm = adAdapterConfig.cpm
                val dynamicMap = adapterPayload.toMap()
                // Only the banner takes refresh settings. Interval and timeout each fall back to
                // the selector value when the adapter value is null: an adapter interval of null
                // with a selector interval of 30 gives 30.
                AdmobTMBannerAdAdapter(
                    adProviderId,
                    sdkId,
                    variant,
                    filterId ?: globalFilterId,
                    adAdapterConfig.bannerRefreshInterval ?: adSelectorConfig.bannerRefreshInterval,
                    adAdapterConfig.bannerRefreshTimeout ?: adSelectorConfig.bannerRefreshTimeout,
                    adapterFilters,
                    appServices,
                    taskExecutorService,
                    AdAdapterServices(appServices),
                    placementId,
                    dynamicMap,
                    cpm
                )
            }

            1 -> {
                val variant = adAdapterConfig.variant
                val cpm = adAdapterConfig.cpm
                val dynamicMap = adapterPayload.toMap()
                AdmobTMInterstitialAdAdapter(
                    adProviderId,
                    sdkId,
                    variant,
                    filterId ?: globalFilterId,
                    adapterFilters,
                    appServices,
                    taskExecutorService,
                    AdAdapterServices(appServices),
                    placementId,
                    dynamicMap,
                    cpm
                )
            }

            2 -> {
                val variant = adAdapterConfig.variant
                val cpm = adAdapterConfig.cpm
                val dynamicMap = adapterPayload.toMap()
                AdmobTMRewardedAdAdapter(
                    adProviderId,
                    sdkId,
                    variant,
                    filterId ?: globalFilterId,
                    adapterFilters,
                    appServices,
                    taskExecutorService,
                    AdAdapterServices(appServices),
                    placementId,
                    dynamicMap,
                    cpm
                )
            }

            else -> null
        }.also { it?.labels = adAdapterConfig.labels }
    }
}
