// Stand-in for the JW Player SDK (com.jwplayer.pub.api.fullscreen.FullscreenHandler): only what the video gallery calls.
package com.jwplayer.pub.api.fullscreen

/** Lays the player out when it enters or leaves fullscreen. */
interface FullscreenHandler {
    fun onFullscreenRequested()

    fun onFullscreenExitRequested()
}
