package deeplink

import destinations.VideoGalleryDestination

/**
 * Builds the deep link URI of a destination: `<scheme>://<path>`, the form the deep links of the
 * navigation graph are declared in.
 */
class DeepLinkResolver(private val scheme: String) {

    fun resolveDeepLink(destination: VideoGalleryDestination): String =
        "$scheme://${destination.path.trimStart('/')}"
}
