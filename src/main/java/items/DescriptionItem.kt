package items

/** A text section under a video gallery list. */
data class DescriptionItem(val description: String)
