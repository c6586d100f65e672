package showcase

import playlist.PlaylistResponse

/**
 * What the show case shows: the [trending] videos, then the videos of [showcaseResponse] (the show
 * case playlist) as [mediaList], whose file is the media id the player opens.
 */
class ShowCaseState(val showcaseResponse: PlaylistResponse, val trending: List<PlaylistResponse.Media>) {
    val mediaList: List<MediaResponse> = showcaseResponse.media.map { MediaResponse(it.mediaId, it.image) }

    class MediaResponse(val file: String?, val image: String?)
}
