/*
 * Declares a suspending fetch contract that takes an endpoint, a URL, an optional token, header
 * and parameter maps and an optional body, and returns an input stream or null.
 */
package com.ixtenix.inventory.api.o7

import rh.Endpoint
import rh.FetchException
import java.io.InputStream

interface NetworkingService {
    @Throws(FetchException::class, Exception::class)
    suspend fun fetch(
            endpoint: Endpoint,
            url: String,
            token: String? = null,
            headers: Map<String, String> = emptyMap(),
            params: Map<String, String> = emptyMap(),
            body: String? = null
    ): InputStream?
}
