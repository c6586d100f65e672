/*
 * Carries four integer corner offsets (top, bottom, left, right) in a JSON message that Moshi can
 * read and write.
 */
package com.ixtenix.felis.ui.obstructions.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CornerOffsetsMessage(
    val top: Int,
    val bottom: Int,
    val left: Int,
    val right: Int,
)
