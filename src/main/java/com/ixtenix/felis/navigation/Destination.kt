package com.ixtenix.felis.navigation

import destinations.VideoGalleryDestination

/** Screens the app opens through [FelisNavigation], by the deep link of their path. */
enum class Destination(
    override val path: String,
    override val isTopLevel: Boolean,
) : VideoGalleryDestination {
    /** The development menu (dev and test builds). */
    TestingTools("testing-tools", true),
}
