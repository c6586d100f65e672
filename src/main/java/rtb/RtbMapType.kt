package rtb

/**
 * Map-valued field of an RTB request body that can be merged into.
 */
enum class RtbMapType {
    APP,
    USER,
    SITE,
    DEVICE,
    SOURCE,
    RTB_REGULATION,
    EXTENSION
}
