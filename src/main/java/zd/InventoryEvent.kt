package zd

/** What made a full-screen inventory try to load; each inventory lists the events it reloads on. */
enum class InventoryEvent {
    OnLoadStart,
    OnNetworkAvailable,
    OnConfigurationAvailable,
    OnResume,
    OnNewSession,
    OnLoadFailed,
    OnShowFinish,
}
