package playlist

import android.app.Application
import base.BaseVideoGalleryViewModel
import di.FbSetup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** Reads the playlist with the screen's input id from the content feed. */
class PlaylistViewModel(application: Application) :
    BaseVideoGalleryViewModel<String, PlaylistState>(application) {

    override fun fetch(input: String): PlaylistState =
        PlaylistState(FbSetup.get(getApplication()).feed.playlist(input))

    fun consumeBackButtonChannel(): Flow<Unit> = backButton.receiveAsFlow()
}
