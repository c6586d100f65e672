package com.ixtenix.ads

import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory

/**
 * Settings handed to [O7Ads.init]: whether tracking (personalised ads) is on, and the ad providers
 * the app brings itself (fixed after init).
 */
class AdsSettings(
    var isTrackingOn: Boolean = false,
    var adProviderProxyFactories: List<AdProviderProxyFactory> = emptyList()
)
