package inject

/** Hands out one engine object (an ad unit, a tracker); null when the app has none. */
fun interface AdSourceProvider {
    fun get(): Any?
}
