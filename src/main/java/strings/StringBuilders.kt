package strings

object StringBuilders {

    /**
     * Builds [text] in a builder sized [capacity] up front.
     */
    @JvmStatic
    fun build(capacity: Int, text: String): String = buildString(capacity) { append(text) }
}
