package display

/**
 * The parts of the screen that system bars and display cutouts cover in the current activity.
 * A listener is told the current insets when added and again whenever they change.
 */
interface DisplayObstructions {
    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun interface Listener {
        fun onObstructionsChanged(padding: Insets)
    }

    /** Covered widths in pixels from each edge. */
    data class Insets(val left: Int, val top: Int, val right: Int, val bottom: Int)
}
