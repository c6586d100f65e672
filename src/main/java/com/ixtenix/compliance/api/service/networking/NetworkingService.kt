package com.ixtenix.compliance.api.service.networking

import http.NetworkException
import http.Request
import java.io.InputStream

/**
 * A networking service that calls the provided url/method using the [Request]s provided parameters.
 */
interface NetworkingService {
    /**
     * Fetch [url] using the given [request] parameters.
     */
    @Throws(NetworkException::class, Exception::class)
    suspend fun fetch(
        request: Request,
        url: String,
        token: String? = null,
        headers: Map<String, String> = emptyMap(),
        queryParams: Map<String, String> = emptyMap(),
        body: String? = null,
    ): InputStream
}
