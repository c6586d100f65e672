package com.ixtenix.ads

import com.ixtenix.inventory.api.core.AdUnits

/** Result of an [O7Ads] load call; exactly one of the two is called per load. */
interface O7AdsLoadCallback {
    fun onAdLoaded(adUnit: AdUnits)

    fun onAdLoadFailed(adUnit: AdUnits)
}
