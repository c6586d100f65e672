package destinations

/**
 * A screen of the felis navigation graph that is reached through a deep link. The link is built
 * from [path] by the deep link resolver; [isTopLevel] tells the transition whether the screen opens
 * a new flow (top level) or continues the current one.
 */
interface VideoGalleryDestination {
    val path: String
    val isTopLevel: Boolean
}
