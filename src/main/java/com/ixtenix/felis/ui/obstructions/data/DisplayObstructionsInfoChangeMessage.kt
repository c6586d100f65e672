/*
 * Bundles an orientation string, a list of obstructions, a safe area and corner offsets into one
 * Moshi JSON message.
 */
package com.ixtenix.felis.ui.obstructions.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class DisplayObstructionsInfoChangeMessage(
    val orientation: String,
    val obstructions: List<ObstructionMessage>,
    val safeArea: SafeAreaMessage,
    val cornerOffsets: CornerOffsetsMessage,
)
