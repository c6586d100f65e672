package Lb

/** What the cinema screen shows: the video [videoId] opened from [source], its button, its orientation. */
data class CinemaInput(
    val videoId: String,
    val source: String?,
    val buttonText: String?,
    val orientation: Int
)
