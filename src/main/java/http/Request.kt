package http

/**
 * The HTTP method a [com.ixtenix.compliance.api.service.networking.NetworkingService] call uses;
 * only POST and PUT carry a body.
 */
enum class Request(val method: String, val hasBody: Boolean) {
    GET("GET", false),
    POST("POST", true),
    PUT("PUT", true),
    DELETE("DELETE", false),
}
