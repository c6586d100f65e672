package banner

object BannerDefaults {
    /** Highest banner the engine shows, in dp. */
    @JvmStatic
    val maxHeight: Int = 90
}
