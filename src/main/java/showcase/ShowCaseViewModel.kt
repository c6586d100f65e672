package showcase

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseVideoGalleryViewModel
import com.ixtenix.gingersbirthdayfree.R
import di.FbSetup

/**
 * Reads the show case playlist and the trending playlist from the content feed; their ids are the
 * settings [SHOWCASE_KEY] and [TRENDING_KEY] (default: the vg_showcase_playlist / vg_trending_playlist
 * strings). A playlist id stored under [OPEN_PLAYLIST_KEY] is taken once and handed to
 * [autoOpenPlaylist] when the show case is read.
 */
class ShowCaseViewModel(application: Application) :
    BaseVideoGalleryViewModel<Unit, ShowCaseState>(application) {

    private val openPlaylist = MutableLiveData<String?>()
    val autoOpenPlaylist: LiveData<String?> get() = openPlaylist

    override fun fetch(input: Unit): ShowCaseState {
        val app: Application = getApplication()
        val settings = app.getSharedPreferences(FbSetup.SETTINGS, Context.MODE_PRIVATE)
        val feed = FbSetup.get(app).feed
        val state = ShowCaseState(
            feed.playlist(settings.getString(SHOWCASE_KEY, null) ?: app.getString(R.string.vg_showcase_playlist)),
            feed.playlist(settings.getString(TRENDING_KEY, null) ?: app.getString(R.string.vg_trending_playlist)).media
        )
        settings.getString(OPEN_PLAYLIST_KEY, null)?.let { playlistId ->
            settings.edit().remove(OPEN_PLAYLIST_KEY).apply()
            openPlaylist.postValue(playlistId)
        }
        return state
    }

    /** The screen's view is gone: a playlist already opened is not opened again with the next view. */
    fun onDestroyView() {
        openPlaylist.value = null
    }

    companion object {
        const val SHOWCASE_KEY = "showcase-playlist"
        const val TRENDING_KEY = "trending-playlist"
        const val OPEN_PLAYLIST_KEY = "open-playlist"
    }
}
