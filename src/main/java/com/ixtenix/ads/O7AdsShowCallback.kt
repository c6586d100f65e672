package com.ixtenix.ads

import com.ixtenix.inventory.api.core.AdUnits

/** Events of one [O7Ads] show call; the String is the network that serves the ad. */
interface O7AdsShowCallback {
    fun onAdWillShow(adUnit: AdUnits, network: String)

    fun onAdShown(adUnit: AdUnits, network: String)

    fun onAdShowFailed(adUnit: AdUnits, network: String, reason: String)

    fun onAdDismissed(adUnit: AdUnits, network: String, rewarded: Boolean)

    fun onAdClicked(adUnit: AdUnits, network: String)

    fun onOfflineAdClicked(adUnit: AdUnits)
}
