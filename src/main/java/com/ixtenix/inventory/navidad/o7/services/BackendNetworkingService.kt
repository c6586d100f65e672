package com.ixtenix.inventory.navidad.o7.services

import core.HttpMethod
import core.NetworkingException
import http.NetworkException
import http.OkHttpNetworkingService
import http.Request
import java.io.InputStream

/**
 * [NetworkingService] over the app's OkHttp transport: a path is resolved against the transport's
 * backend, the app id goes along as the `appId` query parameter, and a failed call is thrown as
 * [NetworkingException].
 */
class BackendNetworkingService(
    private val transport: com.ixtenix.compliance.api.service.networking.NetworkingService,
) : NetworkingService {

    override suspend fun fetch(
        method: HttpMethod,
        path: String,
        body: String?,
        queryParams: Map<String, String>,
        headers: Map<String, String>,
        appId: String?,
    ): InputStream? =
        try {
            transport.fetch(
                Request.valueOf(method.name),
                path,
                headers = headers,
                queryParams = if (appId == null) queryParams else queryParams + ("appId" to appId),
                body = body,
            )
        } catch (exception: NetworkException) {
            throw NetworkingException(exception.message ?: "$method $path failed", exception.statusCode, exception)
        }
}
