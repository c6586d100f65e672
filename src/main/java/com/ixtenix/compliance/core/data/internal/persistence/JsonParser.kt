package com.ixtenix.compliance.core.data.internal.persistence

import java.io.IOException

/** JSON of the compliance model classes. */
interface JsonParser {
    /** Null for a JSON null; malformed or mismatching JSON throws. */
    @Throws(IOException::class)
    fun <T> fromJson(type: Class<T>, json: String): T?

    fun <T> toJson(type: Class<T>, value: T): String
}
