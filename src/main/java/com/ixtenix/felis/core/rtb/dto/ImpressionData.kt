package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Defines an Impression for an OpenRTB request.
 *
 * @param id - An identifier for the ad unit. Defaults to a random UUID.
 * @param banner - Data specific for the banner (if the ad unit is a banner)
 * @param video - Data specific for video (if the ad unit is video)
 * @param tagId - The tag id; may be null.
 * @param isInterstitial - Use 1 if an interstitial Ad will be requested or 0 if regular banner one.
 * @param bidFloor - The minimum cost of an impression that needs to be satisfied in order for
 * an advertiser to serve an ad.
 * @param extensionMap - Custom extension data: each key maps to a map of custom attributes.
 */
@JsonClass(generateAdapter = true)
data class ImpressionData(
    @Json(name = "id") val id: String? = UUID.randomUUID().toString(),
    @Json(name = "banner") val banner: BannerData? = BannerData(
        width = 320, height = 50, positionOnScreen = 1, format = listOf(BannerFormat(width = 320, height = 50)),
        api = intArrayOf(5, 6) // MRAID 2.0, MRAID 3.0
    ),
    @Json(name = "video") val video: VideoData? = null,
    @Json(name = "tagid") val tagId: String? = null,
    @Json(name = "instl") val isInterstitial: Int? = null,
    @Json(name = "bidfloor") val bidFloor: Double? = null,
    @Json(name = "ext") var extensionMap: Map<String, Any?>? = null
) {
    // Returns the extension map with every value that is not a map replaced by an empty map.
    internal fun normalizedExtensionMap(): Map<*, *> =
        extensionMap?.entries?.map {
            // Example: {"a": {"x": 1}, "b": 5, "c": null} becomes {"a": {"x": 1}, "b": {}, "c":
            // {}}. Keys are kept, and a null extensionMap gives an empty map.
            it.key to ((it.value as? Map<*, *>) ?: emptyMap<String, Any?>())
        }?.toMap() ?: emptyMap<String, Any?>()
}
