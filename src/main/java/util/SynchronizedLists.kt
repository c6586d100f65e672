package util

/** Adds [element] while holding the list's lock. */
fun <T> MutableList<T>.addSynchronized(element: T) {
    synchronized(this) { add(element) }
}

/** Removes [element] while holding the list's lock; true when it was in the list. */
fun <T> MutableList<T>.removeElementSynchronized(element: T): Boolean =
    synchronized(this) { remove(element) }

/** Removes every element matching [predicate] while holding the list's lock. */
fun <T> MutableList<T>.removeSynchronized(predicate: (T) -> Boolean): Boolean =
    synchronized(this) { removeAll(predicate) }

/** A copy taken under the list's lock, safe to iterate while listeners add or remove themselves. */
fun <T> MutableList<T>.snapshotSynchronized(): List<T> =
    synchronized(this) { toList() }
