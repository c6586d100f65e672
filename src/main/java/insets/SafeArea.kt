package insets

/** Space, in pixels, that system bars and cut-outs take at each edge of the window. */
data class SafeArea(val left: Int, val top: Int, val right: Int, val bottom: Int)
