package com.ixtenix.inventory.api.adapter

/** An ad of an app-supplied provider, created by an [AdProviderProxyFactory]. */
interface AdProviderProxy
