package com.ixtenix.inventory.api.adapter

import com.ixtenix.inventory.api.core.AdTypes

/** An ad provider the app brings itself, keyed by (sdkId, implementationId) and ad type. */
interface AdProviderProxyFactory {
    fun create(placement: Map<String, String>, ext: Map<String, Any>): AdProviderProxy

    fun getAdType(): AdTypes

    fun getImplementationId(): String

    fun getSdkId(): String
}
