package core

/**
 * A Navidad backend call that failed: [statusCode] is the HTTP status of an answer outside 2xx,
 * null when no answer came (connection or I/O failure).
 */
class NetworkingException(
    message: String,
    val statusCode: Int? = null,
    cause: Throwable? = null,
) : Exception(message, cause)
