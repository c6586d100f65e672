/*
 * Describes one obstruction as an x, y, width and height box, plus a flag for whether it is
 * transparent.
 */
package com.ixtenix.felis.ui.obstructions.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ObstructionMessage(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val transparent: Boolean,
)
