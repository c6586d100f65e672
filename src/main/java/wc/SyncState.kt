package wc

/** Result of a sync with the server: the synced [value] changed, or nothing changed. */
sealed class SyncState {
    data class Changed<T>(val value: T) : SyncState()

    object Unchanged : SyncState()
}
