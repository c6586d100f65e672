package com.ixtenix.felis.core.config

import analyticsconfig.AnalyticsConfig
import androidx.lifecycle.LiveData
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.ServiceUrls

/** The remote config of the app. */
interface Config {
    suspend fun getAnalyticsConfig(): AnalyticsConfig?

    /** The service addresses of the config ("serviceUrls"), or null when it has none. */
    suspend fun getServiceUrls(): ServiceUrls?

    /** The ads part of the config ("ads"), or null when it has none. */
    suspend fun getAds(): Ads?

    /** [block] applied to the config, again each time the config changes. */
    fun <T> liveData(block: suspend (Config) -> T): LiveData<T>
}
