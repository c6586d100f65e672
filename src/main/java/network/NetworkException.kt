package network

import java.io.IOException

/** A request failed because the network failed (no connection, timeout, broken stream). */
class NetworkException(message: String, cause: Throwable? = null) : IOException(message, cause)
