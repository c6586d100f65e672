/*
 * Models the body of an OpenRTB-style bid request that Moshi serializes, with `@Json` mapping
 * fields to the short wire keys. Callers build it step by step. `updateMap` deep-merges incoming
 * maps into the app, user, site, device, source and regulation objects, and merges the extension
 * map one level per provider. `updateSet` unions incoming strings into the allow and block lists.
 * The nested Client classes fill their defaults from environment, build, network and compliance
 * services when constructed, so those services must be reachable at that point.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.content.res.Configuration
import android.os.Build
import component.ComponentHolder
import component.ComponentImpl
import core.CoreServices
import environment.BuildInfo
import environment.EnvironmentInfo
import extension.ExtensionValue
import network.NetworkInfo
import network.NetworkType
import rtb.RtbMapType
import rtb.RtbSetType
import java.util.Locale
import java.util.UUID

/**
 * Each instance gets a fresh random UUID as id unless one is passed in. Every map and set field
 * starts null until `updateMap` or `updateSet` fills it.
 */
@JsonClass(generateAdapter = true)
data class RtbBodyData(
    var id: String = UUID.randomUUID().toString(),
    var test: Int? = 0,
    @Json(name = "tmax")
    var maxExchangeTimeMillis: Int? = null,

    // Global objects
    var app: Map<String, Any?>? = null,
    var device: Map<String, Any?>? = null,
    @Json(name = "ext")
    var extension: MutableMap<String, Map<String, ExtensionValue>>? = null,

    @Json(name = "imp")
    val impressions: List<ImpressionData>? = null,

    // Child objects
    var user: Map<String, Any?>? = null,
    @Json(name = "regs")
    var regulations: Map<String, Any?>? = null,

    var source: Map<String, Any?>? = null,
    @Json(name = "site")
    var site: Map<String, Any?>? = null,

    // Optional
    @Json(name = "at")
    var auctionType: Int? = null,
    @Json(name = "wseat")
    var seatsWhiteList: Set<String>? = null,
    @Json(name = "bseat")
    var seatsBlackList: Set<String>? = null,
    @Json(name = "allimps")
    var allImpressions: Int? = null,
    @Json(name = "cur")
    var allowedCurrencies: Set<String>? = null,
    @Json(name = "wlang")
    var languageWhiteList: Set<String>? = null,
    @Json(name = "bcat")
    var blockedCategories: Set<String>? = null,
    @Json(name = "badv")
    var blockedAdvertisersByDomain: Set<String>? = null,
    @Json(name = "bapp")
    var blockedApplications: Set<String>? = null,
) {

    companion object {

        /**
         * Deep merge: nested maps are combined key by key, and any other incoming value overwrites
         * the existing one. For example, target {a:{x:1}} with incoming {a:{y:2}, b:3} gives
         * {a:{x:1, y:2}, b:3}. The target is mutated and returned. A null target with null or
         * empty input stays null.
         */
        private fun mergeMaps(
            targetMap: MutableMap<String, Any?>?,
            incomingMap: Map<String, Any?>?
        ): MutableMap<String, Any?>? {
            // Start a new map if the target is empty but there is something to merge
            val result = if (targetMap.isNullOrEmpty() && !incomingMap.isNullOrEmpty()) {
                // A new map is needed because puts on a null target would be skipped. An empty
                // target is replaced too.
                mutableMapOf()
            } else {
                targetMap
            }

            // Iterate over each entry in the incoming map and merge with the target map
            incomingMap?.forEach { (key, value) ->
                when (value) {
                    is Map<*, *> -> {
                        // If the existing value under this key is not a map, it is treated as
                        // empty and dropped. The copy keeps the stored sub-map from being mutated.
                        // The recursion never returns null here, so an empty incoming map still
                        // stores an empty map.
                        @Suppress("UNCHECKED_CAST")
                        val existingSubMap =
                            (result?.get(key) as? Map<String, Any?> ?: emptyMap()).toMutableMap()
                        // Recursively merge if value is a map
                        @Suppress("UNCHECKED_CAST")
                        val mergedSubMap = mergeMaps(
                            existingSubMap,
                            value as? Map<String, Any?> ?: mapOf()
                        )
                        result?.put(key, mergedSubMap)
                    }

                    else -> {
                        // Add or overwrite the entry in the target map
                        result?.put(key, value)
                    }
                }
            }
            return result
        }

        /**
         * If the union is empty, the field becomes null rather than an empty set. So {"USD"} with
         * null gives {"USD"}, while null with an empty set gives null.
         */
        private fun unionSets(set1: Set<String>?, set2: Set<String>?): Set<String>? =
            (set1.orEmpty() + set2.orEmpty()).ifEmpty { null }?.toSet()
    }

    /**
     * Each field is copied to a mutable map before merging and the result is reassigned. A null
     * incoming map therefore leaves the content unchanged.
     */
    fun updateMap(type: RtbMapType, map: Map<String, Any?>?) {
        when (type) {
            RtbMapType.APP -> app = mergeMaps(app?.toMutableMap(), map)?.toMutableMap()
            RtbMapType.USER -> user = mergeMaps(user?.toMutableMap(), map)?.toMutableMap()
            RtbMapType.SITE -> site = mergeMaps(site?.toMutableMap(), map)?.toMutableMap()
            RtbMapType.DEVICE -> device = mergeMaps(device?.toMutableMap(), map)?.toMutableMap()
            RtbMapType.SOURCE -> source = mergeMaps(source?.toMutableMap(), map)?.toMutableMap()
            RtbMapType.RTB_REGULATION ->
                regulations = mergeMaps(regulations?.toMutableMap(), map)?.toMutableMap()

            // The extension map is merged in place and only one level deep. Provider maps are
            // combined with `+`, so incoming entries win on shared keys. For example, {p:{a:v1}}
            // with {p:{a:v2, b:v3}} gives {p:{a:v2, b:v3}}.
            RtbMapType.EXTENSION -> {
                @Suppress("UNCHECKED_CAST")
                val mapToMerge = map as? Map<String, Map<String, ExtensionValue>>
                // If extension is null and nothing arrives, `targetMap` stays null, the loop does
                // nothing and extension remains null.
                val targetMap = if (extension.isNullOrEmpty() && !mapToMerge.isNullOrEmpty()) {
                    mutableMapOf()
                } else {
                    extension
                }
                mapToMerge?.forEach { (providerKey, providerData) ->
                    val targetProviderData = targetMap?.get(providerKey) ?: emptyMap()
                    targetMap?.put(providerKey, targetProviderData + providerData)
                }
                extension = targetMap
            }
        }
    }

    /**
     * Each list only grows: entries already present are kept, and duplicates collapse in the set
     * union.
     */
    fun updateSet(type: RtbSetType, set: Set<String>?) {
        when (type) {
            RtbSetType.WHITELISTED_SEAT -> seatsWhiteList = unionSets(seatsWhiteList, set)
            RtbSetType.BLACKLISTED_SEAT -> seatsBlackList = unionSets(seatsBlackList, set)
            RtbSetType.ALLOWED_CURRENCY -> allowedCurrencies = unionSets(allowedCurrencies, set)
            RtbSetType.WHITELISTED_LANGUAGE -> languageWhiteList = unionSets(languageWhiteList, set)
            RtbSetType.BLACKLISTED_CATEGORY -> blockedCategories = unionSets(blockedCategories, set)
            RtbSetType.BLACKLISTED_ADVERTISER -> blockedAdvertisersByDomain =
                unionSets(blockedAdvertisersByDomain, set)

            RtbSetType.BLACKLISTED_APPLICATION -> blockedApplications =
                unionSets(blockedApplications, set)
        }
    }

    /**
     * Every default reads `EnvironmentInfo`; the cast throws if the environment service returns
     * another type. Id and bundle both use the app id, and name comes from a string resource.
     */
    @JsonClass(generateAdapter = true)
    data class ClientApp(
        val id: String = (CoreServices.environmentInfo() as EnvironmentInfo).appId(),
        val name: String = (CoreServices.environmentInfo() as EnvironmentInfo).context.getString(2132083170),
        val bundle: String = (CoreServices.environmentInfo() as EnvironmentInfo).appId(),
        val ver: String = (CoreServices.environmentInfo() as EnvironmentInfo).appVersion(),
        val publisher: Publisher = Publisher(),
    ) {

        /**
         * Fixed default publisher values, used unless the caller supplies its own.
         */
        @JsonClass(generateAdapter = true)
        data class Publisher(val domain: String = "publisher.example", val name: String = "ExamplePublisher")
    }

    /**
     * Defaults are evaluated at construction. Model and hwv both return `Build.MODEL` after
     * `BuildInfo.load()`, and size, ppi and pixel ratio come from `screenInfo()`. `geo` has no
     * default, so every caller must pass it.
     */
    @JsonClass(generateAdapter = true)
    data class ClientDevice(
        val ua: String = (CoreServices.environmentInfo() as EnvironmentInfo).userAgent,
        val os: String = "Android",
        val osv: String = Build.VERSION.RELEASE,
        val language: String = (CoreServices.environmentInfo() as EnvironmentInfo).language,
        val make: String = Build.MANUFACTURER,
        val model: String = run { BuildInfo.load(); Build.MODEL },
        val hwv: String = run { BuildInfo.load(); Build.MODEL },
        val h: Int = (CoreServices.environmentInfo() as EnvironmentInfo).deviceInfo.screenInfo().height,
        val w: Int = (CoreServices.environmentInfo() as EnvironmentInfo).deviceInfo.screenInfo().width,
        val ppi: Int = (CoreServices.environmentInfo() as EnvironmentInfo).deviceInfo.screenInfo().ppi,
        val pxratio: Int = (CoreServices.environmentInfo() as EnvironmentInfo).deviceInfo.screenInfo().pixelRatio,
        val js: Int = 1,
        val ifa: String? = null,
        val lmt: Int = 0,
        val dnt: Int = 0,
        val devicetype: Int = run {
            // The mask keeps only the size bits, so XLARGE also passes the LARGE check. SMALL,
            // NORMAL and UNDEFINED give the phone value.
            val screenLayout =
                (CoreServices.environmentInfo() as EnvironmentInfo).deviceInfo.context.get().resources.configuration.screenLayout
            // OpenRTB device types: 5 = tablet, 4 = phone
            if ((screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
            ) {
                5
            } else {
                4
            }
        },
        val connectiontype: Int = when (
            (ComponentHolder.get().networkInfo() as NetworkInfo).state().let { state ->
                if (state.isConnected) {
                    // Any connected state that is not Wi-Fi counts as cellular, and a disconnected
                    // state maps to null.
                    if (state.isWifi) {
                        NetworkType.Wifi
                    } else {
                        NetworkType.Cellular
                    }
                } else {
                    null
                }
            }
        ) {
            // Wi-Fi maps to 2, cellular to 3 and no connection to 0. Null is a branch of its own,
            // so the `when` covers every case.
            NetworkType.Wifi -> 2
            NetworkType.Cellular -> 3
            null -> 0
        },
        val geo: Geo,
    ) {

        @JsonClass(generateAdapter = true)
        data class Geo(val country: String)
    }

    /**
     * COPPA is 0 only when compliance reports an adult. Both false and unknown (null) give 1.
     */
    @JsonClass(generateAdapter = true)
    data class ClientRegulations(val coppa: Int = run {
        val isAdult = CoreServices.coreComponent().compliance().isAdult()
        if (isAdult != null) {
            if (isAdult) {
                0
            } else {
                1
            }
        } else {
            1
        }
    }, val ext: Map<String, Any> = run {
        val map: MutableMap<String, Any> = mutableMapOf()
        // Comparison uses `Locale.ROOT` so uppercasing does not depend on the device locale. Any
        // standard other than GDPR or LGPD adds no flag.
        when (CoreServices.coreComponent().compliance().privacyStandard().uppercase(Locale.ROOT)) {
            "GDPR" -> map["gdpr"] = 1 // gdpr binary code for Europe
            "LGPD" ->
                map["lgpd"] = 1 // lgpd binary code for Brazil
        }

        (ComponentHolder.get() as
                ComponentImpl).sharedPreferences.get().getString("IABUSPrivacy_String", null)
            ?.let {
                // The US privacy string is copied from shared preferences only when present and
                // non-blank. Otherwise the key is left out of `ext`.
                if (!it.isBlank()) {
                    map["us_privacy"] = it
                }
            }
        map
    })

    /**
     * Both fields default to null, so an empty user object is allowed.
     */
    @JsonClass(generateAdapter = true)
    data class ClientUser(val yearOfBirth: Int? = null, val userGender: String? = null)
}
