package appstart

/**
 * Told by the app controller when the app starts (once per process) and when it moves between
 * foreground and background. Each observer overrides the events it needs.
 */
interface AppObserver {
    suspend fun onAppStart() {}

    fun onAppForeground() {}

    fun onAppBackground() {}
}
