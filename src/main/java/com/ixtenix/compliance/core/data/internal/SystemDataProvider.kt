package com.ixtenix.compliance.core.data.internal

import advertising.AdvertisingIdInfo

/** The device data the compliance checks use: the advertising id and its limit-ad-tracking flag. */
interface SystemDataProvider {
    /** Waits (briefly) for a load in progress, then returns the advertising id info. */
    suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo?

    /** The last loaded advertising id info, null before the first load ends. */
    fun getAdvertisingIdInfo(): AdvertisingIdInfo?
}
