package items

import list.ListPeekThumbnailProviderHasVideoThumbnail

/**
 * A video tile of the show case: [file] is what the player opens, [image] its thumbnail. A tap hands
 * [file] to [onClick]; a long press asks [peekProvider] for a peek of the thumbnail.
 */
class VideoItem(
    val file: String,
    val image: String,
    val peekProvider: ListPeekThumbnailProviderHasVideoThumbnail,
    val onClick: (String) -> Unit
)
