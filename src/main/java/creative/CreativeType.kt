package creative

/**
 * How a creative is rendered: MRAID markup in a web view, or a VAST video.
 */
enum class CreativeType {
    MRAID,
    VAST
}
