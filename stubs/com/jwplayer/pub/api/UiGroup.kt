// Stand-in for the JW Player SDK (com.jwplayer.pub.api.UiGroup): only what the video gallery calls.
package com.jwplayer.pub.api

/** Groups of the player's on-screen controls. */
enum class UiGroup { CONTROLBAR }
