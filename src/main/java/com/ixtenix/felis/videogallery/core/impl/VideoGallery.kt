/*
 * Contract for video gallery backends: canHandle screens a URL before open, and
 * isDestinationReachable by default asks the activity's navigation whether it can handle the
 * destination as a deep link.
 */
package com.ixtenix.felis.videogallery.core.impl

import androidx.fragment.app.FragmentActivity
import destinations.VideoGalleryDestination
import navigation.NavigationUtils

interface VideoGallery {
    fun canHandle(url: String): Boolean
    fun open(url: String, referrer: String? = null)
    fun isDestinationReachable(
        destination: VideoGalleryDestination,
        activity: FragmentActivity
    ): Boolean =
        NavigationUtils.findNavigation(activity)
            .canHandleDeepLink(destination)
}
