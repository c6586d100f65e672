package playlist

import org.json.JSONObject

/**
 * A playlist as the content feed serves it: title, description, its media and whether ads may be
 * shown beside it ("ads", true when absent); [playlistId] is the feed's id ("feedid"), if it names one.
 */
class PlaylistResponse(
    val title: String,
    val description: String?,
    val media: List<Media>,
    val adsEnabled: Boolean,
    val playlistId: String? = null
) {
    class Media(val mediaId: String, val title: String, val image: String?, val description: String? = null)

    companion object {
        /** Throws [org.json.JSONException] when the body is no playlist. */
        @JvmStatic
        fun fromJson(json: String): PlaylistResponse {
            val root = JSONObject(json)
            val items = root.getJSONArray("playlist")
            val media = (0 until items.length()).map { i ->
                val item = items.getJSONObject(i)
                Media(
                    item.getString("mediaid"),
                    item.optString("title"),
                    if (item.isNull("image")) null else item.optString("image"),
                    if (item.isNull("description")) null else item.optString("description")
                )
            }
            return PlaylistResponse(
                root.optString("title"),
                if (root.isNull("description")) null else root.optString("description"),
                media,
                root.optBoolean("ads", true),
                if (root.isNull("feedid")) null else root.optString("feedid")
            )
        }
    }
}
