package player

import com.jwplayer.pub.api.configuration.PlayerConfig
import playlist.PlaylistResponse

/**
 * What the player screen shows for a media id: the media feed's answer [config] (its playlist id
 * names the related videos) and the requested [media] in it.
 */
class PlayerData(val config: PlaylistResponse, val media: PlaylistResponse.Media) {

    /** The player's setup: the media alone, started at once. */
    fun playerConfig(): PlayerConfig =
        PlayerConfig(listOf(PlayerConfig.PlaylistItem(media.mediaId, media.title, media.image)), autostart = true)
}
