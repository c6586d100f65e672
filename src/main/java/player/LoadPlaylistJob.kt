package player

import com.ixtenix.felis.videogallery.jw.ui.screen.player.PlayerFragment
import di.FbSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.io.IOException

/**
 * Reads the playlist [playlistId] from the content feed and lists its videos, but the one playing,
 * as the screen's related videos. A failed read leaves the list as it was.
 */
internal class LoadPlaylistJob(
    private val fragment: PlayerFragment,
    private val playlistId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val related = fragment.relatedVideos() ?: return
        val feed = FbSetup.get(fragment.requireContext()).feed
        related.setLoading(true)
        try {
            val playlist = withContext(Dispatchers.IO) { feed.playlist(playlistId) }
            related.submit(playlist.media.filter { it.mediaId != fragment.input })
        } catch (e: IOException) {
            related.setLoading(false)
        } catch (e: JSONException) {
            related.setLoading(false)
        }
    }
}
