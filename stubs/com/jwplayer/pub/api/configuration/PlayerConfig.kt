// Stand-in for the JW Player SDK (com.jwplayer.pub.api.configuration.PlayerConfig): only what the video gallery calls.
package com.jwplayer.pub.api.configuration

/** What a player is set up with: its [playlist], and whether the first item starts by itself. */
class PlayerConfig(val playlist: List<PlaylistItem>, val autostart: Boolean) {

    class PlaylistItem(val mediaId: String, val title: String?, val image: String?)
}
