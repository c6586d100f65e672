package player

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import base.BaseVideoGalleryViewModel
import com.ixtenix.gingersbirthdayfree.R
import di.FbSetup
import feed.FeedClient
import screenorientation.ScreenOrientation.DeviceOrientation
import java.io.IOException

/**
 * Reads the media with the screen's id from the media feed, whose address is the setting
 * [MEDIA_URL_KEY] (default: the vg_media_url string).
 */
class PlayerViewModel(application: Application) :
    BaseVideoGalleryViewModel<String, PlayerData>(application) {

    val sharedState: SharedState get() = SharedState

    override fun fetch(input: String): PlayerData = readMedia(getApplication(), input)

    /** While the player was fullscreen when its media was switched, the screen shows only the player. */
    fun isFullscreenOnly(): Boolean = sharedState.fullscreen.value == true

    /** Shared by the player screens of the process: the device orientation, whether the player is fullscreen. */
    object SharedState {
        val orientation = MutableLiveData<DeviceOrientation>()
        val fullscreen = MutableLiveData(false)
    }

    companion object {
        const val MEDIA_URL_KEY = "media-url"

        /** Blocking read of the media [mediaId]; throws [IOException] when the feed lacks it. */
        @JvmStatic
        fun readMedia(app: Application, mediaId: String): PlayerData {
            val url = app.getSharedPreferences(FbSetup.SETTINGS, Context.MODE_PRIVATE)
                .getString(MEDIA_URL_KEY, null) ?: app.getString(R.string.vg_media_url)
            val response = FeedClient(url).playlist(mediaId)
            val media = response.media.firstOrNull { it.mediaId == mediaId }
                ?: throw IOException("Media feed has no media $mediaId")
            return PlayerData(response, media)
        }
    }
}
