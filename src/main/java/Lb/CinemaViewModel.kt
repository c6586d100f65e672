package Lb

import android.app.Application
import base.BaseVideoGalleryViewModel
import com.jwplayer.pub.api.configuration.PlayerConfig
import player.PlayerViewModel

/** Reads the cinema's video from the media feed (as the player screen does) and sets it up to start at once. */
class CinemaViewModel(application: Application) :
    BaseVideoGalleryViewModel<CinemaInput, PlayerConfig>(application) {

    override fun fetch(input: CinemaInput): PlayerConfig =
        PlayerViewModel.readMedia(getApplication(), input.videoId).playerConfig()
}
