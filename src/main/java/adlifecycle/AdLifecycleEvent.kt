package adlifecycle

/** App and activity lifecycle moments the ad engine reacts to. */
enum class AdLifecycleEvent {
    CLIENT_LIFECYCLE_START,
    CLIENT_LIFECYCLE_STOP,
    CLIENT_ACTIVITY_RESUME,
    CLIENT_ACTIVITY_PAUSE
}
