package playlist

/** What the playlist screen shows: the [playlist] read from [playlistResponse]. */
class PlaylistState(val playlistResponse: PlaylistResponse) {
    val playlist: Playlist = Playlist(playlistResponse.title, playlistResponse.media)

    class Playlist(val title: String, val media: List<PlaylistResponse.Media>)
}
