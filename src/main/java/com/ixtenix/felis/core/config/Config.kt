package com.ixtenix.felis.core.config

import analyticsconfig.AnalyticsConfig
import androidx.lifecycle.LiveData

/** The remote config of the app. */
interface Config {
    suspend fun getAnalyticsConfig(): AnalyticsConfig?

    /** [block] applied to the config, again each time the config changes. */
    fun <T> liveData(block: suspend (Config) -> T): LiveData<T>
}
