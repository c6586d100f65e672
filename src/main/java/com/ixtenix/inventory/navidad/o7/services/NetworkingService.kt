/*
 * Declares the suspending HTTP call, which returns the response body as a stream or null and may
 * throw NetworkingException or other exceptions.
 */
package com.ixtenix.inventory.navidad.o7.services

import core.HttpMethod
import core.NetworkingException
import java.io.InputStream

interface NetworkingService {
    @Throws(NetworkingException::class, Exception::class)
    suspend fun fetch(
        method: HttpMethod,
        path: String,
        body: String? = null,
        queryParams: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        appId: String? = null,
    ): InputStream?
}
