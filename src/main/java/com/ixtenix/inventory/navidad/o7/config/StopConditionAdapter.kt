/*
 * Converts StopCondition to and from JSON strings, matching names case-insensitively and returning
 * null for unrecognised text.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class StopConditionAdapter {
    @FromJson
    fun fromJson(value: String) = StopCondition.values().find { it.name.equals(value, ignoreCase = true) }

    @ToJson
    fun toJson(value: StopCondition) = value.name
}
