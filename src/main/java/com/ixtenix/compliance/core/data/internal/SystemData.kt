package com.ixtenix.compliance.core.data.internal

import advertising.AdvertisingIdInfo
import android.content.Context
import java.util.ServiceLoader

/** The advertising id as far as it may be used: null when unknown or when ad tracking is limited. */
fun limitedAdvertisingId(advertisingIdInfo: AdvertisingIdInfo?): String? =
    advertisingIdInfo?.takeUnless { it.isLimitAdTrackingEnabled }?.id

/**
 * The one implementation of [T] listed in META-INF/services, or null when none is. Several
 * implementations are a packaging fault and throw IllegalStateException.
 */
inline fun <reified T> loadServiceWithSingleImplementation(context: Context): T? {
    val implementations = ServiceLoader.load(T::class.java, context.classLoader).toList()
    check(implementations.size <= 1) { "Several implementations of ${T::class.java.name}: $implementations" }
    return implementations.firstOrNull()
}
