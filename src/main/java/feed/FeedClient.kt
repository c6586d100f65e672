package feed

import playlist.PlaylistResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Reads the video gallery's content feed below [baseUrl] (a setting, see FbSetup). */
class FeedClient(private val baseUrl: String) {

    /** Blocking; throws [IOException] on a failed request or a non-2xx answer. */
    fun playlist(playlistId: String): PlaylistResponse {
        val connection = URL(baseUrl + playlistId).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("Feed answered $code for playlist $playlistId")
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            return PlaylistResponse.fromJson(body)
        } finally {
            connection.disconnect()
        }
    }
}
