package tracking

/** Screens of the gallery a [Tracker] follows on its own. */
enum class TrackerScreen { Cinema }
