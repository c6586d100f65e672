package connection

/** The kind of the network in use. */
enum class NetworkType {
    MOBILE,
    WIFI,
}
