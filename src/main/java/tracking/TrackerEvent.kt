package tracking

/** What a screen tells its [Tracker]: [SwitchScreen] the user leaves the screen. */
enum class TrackerEvent { SwitchScreen }
