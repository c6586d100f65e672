/*
 * Impression kinds for requests; @Keep stops shrinkers from removing or renaming the constants.
 */
package com.ixtenix.felis.core.rtb.dto

import androidx.annotation.Keep

@Keep
enum class RtbRequestImpressionTypes {
    BANNER,
    VIDEO
}
