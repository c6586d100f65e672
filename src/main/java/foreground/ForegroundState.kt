package foreground

/** Whether the app is in the foreground, with listeners told of every change. */
interface ForegroundState {
    val isForeground: Boolean

    interface Listener {
        fun onForegroundChanged(foreground: Boolean)
    }
}
