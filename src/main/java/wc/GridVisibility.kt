package wc

/**
 * Which push notifications the grid turns off: none, the app's own (Local), those sent by the
 * backend (Backend), or all of them.
 */
enum class GridVisibility {
    None,
    Local,
    Backend,
    All;

    companion object {
        /** The value named by the grid; unknown names turn nothing off. */
        @JvmStatic
        fun fromName(name: String?): GridVisibility = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: None
    }
}
