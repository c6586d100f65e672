/*
 * Reads each config section from an untyped JSON map held in memory. The map is first read from
 * the preferences cache, and refresh() replaces it after a successful fetch. liveData observers
 * recompute whenever refresh() bumps the version counter.
 */
package config

import analyticsconfig.AnalyticsConfig
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData as liveDataOf
import androidx.lifecycle.switchMap
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.ServiceUrls
import com.ixtenix.felis.core.config.domain.Transition
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import network.NetworkException
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Fetches the remote config from the config server (address from the settings) and keeps the
 * last one received; until one has been received, the defaults of the settings apply.
 */
class ConfigRepository(
    private val settings: Settings,
    private val client: OkHttpClient,
    moshi: Moshi,
) : Config {
    /**
     * Parses into nested maps and lists with untyped numbers, which is why values are read through
     * Number and converted with toInt or toLong.
     */
    private val mapAdapter = moshi.adapter(Map::class.java)
    /**
     * Version counter; each increment makes every liveData built by this repository run its block
     * again.
     */
    private val version = MutableLiveData(0)

    /**
     * Seeded from the cached body of the last good fetch, so the config survives a restart. A
     * missing or unreadable cache leaves it null, and the defaults apply.
     */
    @Volatile
    private var remote: Map<*, *>? = settings.preferences.getString(KEY_CACHE, null)?.let { parse(it) }

    override suspend fun getAnalyticsConfig(): AnalyticsConfig {
        // A missing or wrongly typed field falls back field by field. The fallbacks are no active
        // groups, no project id, batching enabled and the analytics URL from the settings.
        val analytics = remote?.get("analytics") as? Map<*, *>
        return AnalyticsConfig(
            activeGroups = (analytics?.get("activeGroups") as? List<*>)?.filterIsInstance<String>()?.toSet() ?: emptySet(),
            projectId = analytics?.get("projectId") as? String,
            batchingEnabled = analytics?.get("batchingEnabled") as? Boolean ?: true,
            url = analytics?.get("url") as? String ?: settings.analyticsUrl,
        )
    }

    override suspend fun getServiceUrls(): ServiceUrls? =
        (remote?.get("serviceUrls") as? Map<*, *>)?.let { ServiceUrls(pushNotificationProvider = it["pushNotificationProvider"] as? String) }

    override suspend fun getAds(): Ads? {
        // With no ads section the result is null, not an Ads with empty parts.
        val ads = remote?.get("ads") as? Map<*, *> ?: return null
        fun Map<*, *>.long(key: String) = (get(key) as? Number)?.toLong()
        val interstitial = (ads["interstitial"] as? Map<*, *>)?.let { i ->
            Ads.Interstitial(
                transitions = (i["transitions"] as? List<*>)?.filterIsInstance<Map<*, *>>()?.mapNotNull { t ->
                    val from = t["from"] as? String
                    val to = t["to"] as? String
                    // A transition lacking either end is dropped, as are entries of the list that
                    // are not objects.
                    if (from != null && to != null) Transition(from, to) else null
                },
                initialSessionCount = (i["initialSessionCount"] as? Number)?.toInt(),
                initialSessionDelay = i.long("initialSessionDelay"),
                loadIntervalAfterShow = i.long("loadIntervalAfterShow"),
                loadDelayAfterSessionStart = i.long("loadDelayAfterSessionStart"),
                loadIntervalAfterFullScreen = i.long("loadIntervalAfterFullScreen"),
                showDelayAfterSessionStart = i.long("showDelayAfterSessionStart"),
                showIntervalAfterFullScreen = i.long("showIntervalAfterFullScreen"),
            )
        }
        val rewarded = (ads["rewarded"] as? Map<*, *>)?.let { Ads.Rewarded(it.long("interval")) }
        return Ads(interstitial, rewarded)
    }

    /**
     * switchMap starts a fresh builder on each version change; each builder emits block's result
     * once, computed against the config in force at that time.
     */
    override fun <T> liveData(block: suspend (Config) -> T): LiveData<T> =
        version.switchMap { liveDataOf { emit(block(this@ConfigRepository)) } }

    /** Fetches the config; on failure the last one stays in force. True when a new one came. */
    suspend fun refresh(): Boolean {
        // Only an IOException counts as a failed fetch here; in that case the in-memory config and
        // the cache are left as they were.
        val body = try {
            fetch()
        } catch (e: IOException) {
            Logger2.get().warn("Config fetch failed: {}", e.toString())
            return false
        }
        // An unparsable body is neither kept nor cached.
        val parsed = parse(body) ?: return false
        // Memory is updated first, then the cache, then the version. Observers therefore re-read a
        // config that is already the new one, for example when the version goes from 2 to 3.
        remote = parsed
        settings.preferences.edit().putString(KEY_CACHE, body).apply()
        // postValue is used because refresh may run on a background thread.
        version.postValue((version.value ?: 0) + 1)
        return true
    }

    /**
     * OkHttp's execute blocks, so the call is moved to the IO dispatcher.
     */
    private suspend fun fetch(): String = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(settings.configUrl).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Config server answered ${response.code}")
            response.body?.string() ?: throw NetworkException("Empty config response")
        }
    }

    private fun parse(json: String): Map<*, *>? =
        try {
            // The same parser serves the cached body and fresh bodies; an IOException while
            // reading the JSON yields null instead of throwing.
            mapAdapter.fromJson(json)
        } catch (e: IOException) {
            Logger2.get().warn("Unreadable config: {}", e.toString())
            null
        }

    companion object {
        const val KEY_CACHE = "config.json"
    }
}
