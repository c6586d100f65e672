/*
 * Models an OpenRTB-style bid response for Moshi. The root holds the currency, the response id and
 * a list of seat bids. Each seat holds bids, and each bid carries markup, price, size and a nested
 * extension tree with prebid cache, targeting, creative type and video data. Every class has a
 * generated Moshi adapter, and the @Json names map the wire keys to Kotlin properties, so a
 * missing key falls back to the constructor default. The only behaviour beyond plain data is
 * decodedAdm, which turns Base64 markup into text when it is read.
 */
package com.ixtenix.felis.core.rtb.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import creative.CreativeType
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Root of the response; an empty seatBid list, the default when the key is absent, means the
 * response carries no bids. The ext field stays an untyped map here rather than the nested Ext
 * class below.
 */
@JsonClass(generateAdapter = true)
data class RtbResponseBodyData(
    @Json(name = "cur") val cur: String = "",
    @Json(name = "ext") val ext: MutableMap<String, Any?>? = null,
    @Json(name = "id") val id: String = "",
    @Json(name = "bidid") val bidId: String? = null,
    @Json(name = "seatbid") val seatBid: List<SeatBid> = emptyList()
) {
    /**
     * One bidder seat; seat defaults to an empty string and bid to an empty list when the keys are
     * missing.
     */
    @JsonClass(generateAdapter = true)
    data class SeatBid(
        @Json(name = "bid") val bid: List<Bid> = emptyList(),
        @Json(name = "seat") val seat: String = ""
    ) {
        /**
         * One bid, tied to an impression by impId; width and height default to 0 and price to 0.0
         * when their keys are missing, so a zero can mean either absent or sent as zero.
         */
        @JsonClass(generateAdapter = true)
        data class Bid(
            @Json(name = "adm") val adm: String? = null,
            @Json(name = "adomain") val aDomain: List<String> = emptyList(),
            @Json(name = "crid") val crId: String? = null,
            @Json(name = "cid") val cId: String? = null,
            @Json(name = "exp") val expDuration: Int? = null,
            @Json(name = "ext") val ext: Ext? = null,
            @Json(name = "h") val height: Int = 0,
            @Json(name = "id") val id: String = "",
            @Json(name = "impid") val impId: String = "",
            @Json(name = "iurl") val iUrl: String? = null,
            @Json(name = "nurl") val nUrl: String? = null,
            @Json(name = "price") val price: Double = 0.0,
            @Json(name = "priceSlot") val priceSlot: String? = null,
            @Json(name = "w") val width: Int = 0,
            @Json(name = "api") val api:Int=0
        ) {
            init {
                // These values are computed on construction but not kept.
                lazy { decodedAdm }
                if (expDuration != null) {
                    System.currentTimeMillis()
                    1.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
                }
            }

            /**
             * Computed on every read and not cached: a null adm gives null, markup that decodes as
             * Base64 comes back as UTF-8 text, and anything else comes back unchanged.
             */
            @OptIn(ExperimentalEncodingApi::class)
            val decodedAdm: String?
                get() {
                    if (adm == null) {
                        return adm
                    }
                    // A decode error is caught and the raw adm is returned instead; for example,
                    // adm "<div>" holds characters outside the Base64 alphabet, so the decode
                    // throws and "<div>" is returned. Bytes that are not valid UTF-8 do not throw
                    // here, because the String constructor replaces them.
                    return runCatching {
                        String(Base64.decode(this@Bid.adm), Charsets.UTF_8)
                    }.getOrDefault(adm)
                }

            /**
             * Per-bid extension; bidType and dspId default to 0, and origBidCPM stays null when
             * the original price is not sent.
             */
            @JsonClass(generateAdapter = true)
            data class Ext(
                @Json(name = "bidid") val bidId: String? = null,
                @Json(name = "bidtype") val bidType: Int = 0,
                @Json(name = "dspid") val dspId: Int = 0,
                @Json(name = "origbidcpm") val origBidCPM: Double? = null,
                @Json(name = "origbidcur") val origBidCur: String = "",
                @Json(name = "prebid") val prebid: Prebid? = null
            ) {
                /**
                 * Prebid data for one bid; cache, meta and video are non-null with empty defaults,
                 * so callers can read them without null checks, and type falls back to
                 * CreativeType.MRAID when absent. The wire key client_load_trackers is read into
                 * notificationUrls.
                 */
                @JsonClass(generateAdapter = true)
                data class Prebid(
                    @Json(name = "cache") val cache: Cache = Cache(),
                    @Json(name = "impressions") val impressions: List<String>? = null,
                    @Json(name = "meta") val meta: Meta = Meta(),
                    @Json(name = "targeting") val targeting: Map<String, Any?>? = null,
                    @Json(name = "type") val type: CreativeType = CreativeType.MRAID,
                    @Json(name = "video") val video: Video = Video(),
                    @Json(name = "client_load_trackers") val notificationUrls: List<String>? = null,
                    @Json(name = "aD") val auctionData: String? = null,
                ) {
                    /**
                     * Where the bid's creative was cached: an outer key and url, plus an optional
                     * bids entry with its own cacheId and url.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Cache(
                        @Json(name = "bids") val bids: Bids? = null,
                        @Json(name = "key") val key: String? = null,
                        @Json(name = "url") val url: String? = null
                    ) {
                        @JsonClass(generateAdapter = true)
                        data class Bids(
                            @Json(name = "cacheId") val cacheId: String? = null,
                            @Json(name = "url") val url: String? = null
                        )
                    }

                    /**
                     * Name of the adapter that produced the bid; empty when absent.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Meta(@Json(name = "adaptercode") val adapterCode: String = "")

                    /**
                     * Video details; duration is 0 when not given.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Video(
                        @Json(name = "duration") val duration: Int = 0,
                        @Json(name = "primary_category") val primaryCategory: String? = null
                    )
                }
            }
        }
    }

    /**
     * Response-level extension shape with debug data, per-bidder errors and response times, and
     * tMaxRequest, which defaults to 0; its prebid field reuses the bid-level Prebid type.
     */
    @JsonClass(generateAdapter = true)
    data class Ext(
        @Json(name = "debug") val debug: Debug? = null,
        @Json(name = "errors") val errors: Map<String, Any?>? = null,
        @Json(name = "prebid") val prebid: SeatBid.Bid.Ext.Prebid? = null,
        @Json(name = "responsetimemillis") val responseTimeMillis: Map<String, Int?>? = null,
        @Json(name = "tmaxrequest") val tMaxRequest: Int = 0
    ) {
        /**
         * Debug block; the raw HTTP calls stay an untyped map, while the resolved request is
         * parsed into typed fields.
         */
        @JsonClass(generateAdapter = true)
        data class Debug(
            @Json(name = "httpcalls") val httpCalls: Map<String, Any?>? = null,
            @Json(name = "resolvedrequest") val resolvedRequest: ResolvedRequest? = null
        ) {
            /**
             * The request as resolved. imp is read as a list of ImpressionData and user as
             * UserData, while app, device, regs and source stay maps whose inner keys are not
             * checked.
             */
            @JsonClass(generateAdapter = true)
            data class ResolvedRequest(
                @Json(name = "app") val app: Map<String, Any?>? = null,
                @Json(name = "at") val at: Int = 0,
                @Json(name = "device") val device: Map<String, Any?>? = null,
                @Json(name = "id") val id: String = "",
                @Json(name = "imp") val imp: List<ImpressionData> = emptyList(),
                @Json(name = "regs") val regs: MutableMap<String, Any?>? = null,
                @Json(name = "source") val source: MutableMap<String, Any?>? = null,
                @Json(name = "test") val test: Int = 0,
                @Json(name = "tmax") val tMax: Int = 0,
                @Json(name = "user") val user: UserData? = null
            )
        }
    }
}
