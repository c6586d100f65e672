package com.ixtenix.compliance.core.data.internal.persistence

import com.ixtenix.compliance.core.data.internal.persistence.model.DynamicJsonAdapter
import com.squareup.moshi.Moshi

/**
 * [JsonParser] over Moshi. The model classes' adapters are the hand-written XJsonAdapter classes
 * (Moshi finds them by name through @JsonClass); free-form maps go through DynamicJsonAdapter.
 */
class MoshiJsonParser(
    private val moshi: Moshi = Moshi.Builder().add(DynamicJsonAdapter).build(),
) : JsonParser {
    override fun <T> fromJson(type: Class<T>, json: String): T? = moshi.adapter(type).fromJson(json)

    override fun <T> toJson(type: Class<T>, value: T): String = moshi.adapter(type).toJson(value)
}
