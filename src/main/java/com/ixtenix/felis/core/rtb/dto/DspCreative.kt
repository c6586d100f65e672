/*
 * Models the creative payloads a DSP returns as a sealed hierarchy in which every variant exposes
 * one markup string as ad and a CreativeType as type. Default wraps a single html string, while
 * DreamBubble and ManualNews hold optional MRAID and VAST parts and derive both values from them,
 * preferring MRAID. The @Json names on the constructor fields set the JSON keys the adapters read
 * and write.
 */
package com.ixtenix.felis.core.rtb.dto

import androidx.annotation.Keep
import creative.CreativeType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Helper abstraction to understand common attributes associated with creatives shown by DSP.
 */
@Keep
sealed class DspCreative {
    /**
     * Subclasses compute both values in getters from their own fields, so neither is stored nor
     * read from JSON.
     */
    abstract val type: CreativeType
    abstract val ad: String

    @Keep
    @JsonClass(generateAdapter = true)
    data class Default(
        @Json(name = "html") val creative: String?,
        @Transient val overrideType: CreativeType? = null
    ) : DspCreative() {
        override val type: CreativeType
            get() = overrideType ?: CreativeType.MRAID
        override val ad: String
            get() = creative ?: ""
    }

    @Keep
    @JsonClass(generateAdapter = true)
    data class DreamBubble(
        @Json(name = "mraid") val mraid: ManualNews.Mraid? = null,
        @Json(name = "vast") val vast: ManualNews.Vast? = null,
        @Json(name = "options") val options: Options? = null,
    ) : DspCreative() {
        /**
         * With both parts present the vast markup is ignored; with neither, ad is the empty
         * string.
         */
        override val ad: String
            get() = mraid?.creative ?: vast?.creative ?: ""

        override val type: CreativeType
            get() {
                // VAST only when no MRAID is present and its markup is non-empty. A present but
                // empty vast still yields MRAID.
                return if (mraid == null && vast?.creative.isNullOrEmpty().not()) {
                    CreativeType.VAST
                } else {
                    CreativeType.MRAID
                }
            }

        @Keep
        @JsonClass(generateAdapter = true)
        data class Options(
            @Json(name = "width") val width: Int? = null,
            @Json(name = "height") val height: Int? = null,
            @Json(name = "heightScale") val overlayUrl: Double? = null,
        )
    }

    /**
     * gridButton is the one required field here, and the vast part is read from the key video
     * rather than vast.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class ManualNews(
        @Json(name = "gridButton") val imageButton: GridButton,
        @Json(name = "mraid") val mraid: Mraid? = null,
        @Json(name = "video") val vast: Vast? = null,
    ) : DspCreative() {
        override val ad: String
            get() = mraid?.creative ?: vast?.creative ?: ""

        /**
         * Same rule as DreamBubble, so ad and type agree: mraid null with vast "" gives MRAID and
         * an empty ad, while mraid null with non-empty vast gives VAST and the vast markup.
         */
        override val type: CreativeType
            get() {
                return if (mraid == null && vast?.creative.isNullOrEmpty().not()) {
                    CreativeType.VAST
                } else {
                    CreativeType.MRAID
                }
            }

        // Used to populate a grid button.
        @Keep
        @JsonClass(generateAdapter = true)
        data class GridButton(@Json(name = "url") val imageUrl: String)

        @Keep
        @JsonClass(generateAdapter = true)
        data class Mraid(@Json(name = "html") val creative: String)

        /**
         * The markup sits under a nested key also named video, so ManualNews JSON nests it as
         * video inside video.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class Vast(@Json(name = "video") val creative: String)
    }
}
