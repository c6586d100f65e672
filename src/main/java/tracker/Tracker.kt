package tracker

/** A tracker that is loaded with [T] before use and tells its id. */
interface Tracker<T> {
    fun load(arg: T)

    fun getId(): Any
}
