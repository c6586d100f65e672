package rtbtypes

/**
 * Media type of a bid as named on the wire.
 */
enum class RtbBidType(val wireName: String) {
    BANNER("banner"),
    VIDEO("video"),
    NATIVE("native"),
    AUDIO("audio")
}
