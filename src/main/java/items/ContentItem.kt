package items

import playlist.PlaylistResponse

/** A trending video in the show case; a tap hands its media id to [onClick]. */
class ContentItem(val media: PlaylistResponse.Media, val onClick: (String) -> Unit)
