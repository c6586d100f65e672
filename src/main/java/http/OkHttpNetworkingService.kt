package http

import android.content.Context
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.gingersbirthdayfree.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * [NetworkingService] over OkHttp. A relative url is resolved against [baseUrl] (the compliance
 * backend), an absolute one is used as it is. The whole answer is read before returning, so the
 * stream needs no closing of the connection.
 */
class OkHttpNetworkingService(
    private val baseUrl: HttpUrl,
    private val client: OkHttpClient = OkHttpClient(),
) : NetworkingService {

    override suspend fun fetch(
        request: Request,
        url: String,
        token: String?,
        headers: Map<String, String>,
        queryParams: Map<String, String>,
        body: String?,
    ): InputStream = withContext(Dispatchers.IO) {
        val target = (baseUrl.resolve(url) ?: throw NetworkException("Bad url: $url"))
            .newBuilder()
            .apply { queryParams.forEach { (name, value) -> addQueryParameter(name, value) } }
            .build()
        val requestBody = if (request.hasBody) (body ?: "").toRequestBody(JSON) else null
        val httpRequest = okhttp3.Request.Builder()
            .url(target)
            .method(request.method, requestBody)
            .apply {
                headers.forEach { (name, value) -> header(name, value) }
                token?.let { header("Authorization", "Bearer $it") }
            }
            .build()
        try {
            client.newCall(httpRequest).execute().use { response ->
                if (!response.isSuccessful) {
                    throw NetworkException("${request.method} $target: HTTP ${response.code}", response.code)
                }
                ByteArrayInputStream(response.body?.bytes() ?: ByteArray(0))
            }
        } catch (exception: IOException) {
            throw NetworkException("${request.method} $target failed", cause = exception)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** The service for the backend named by the compliance_server_url setting. */
        @JvmStatic
        fun fromSettings(context: Context): OkHttpNetworkingService =
            OkHttpNetworkingService(context.getString(R.string.compliance_server_url).toHttpUrl())
    }
}
