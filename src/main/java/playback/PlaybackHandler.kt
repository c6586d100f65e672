package playback

/** Controls what plays on a gallery screen. */
interface PlaybackHandler {
    fun pause()
}
