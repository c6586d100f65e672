/*
 * On app start, refreshes the config and then reports the install once.
 */
package startup

import appstart.AppControllerImpl
import appstart.AppObserver
import config.ConfigRepository
import dagger.Lazy
import environment.DeviceInfo
import event.AnalyticsEvent
import json.JsonParser
import tracker.AnalyticsTracker

/** At app start: fetches the remote config and, on the first start after install, reports the install. */
class StartupObserver(
    private val appController: AppControllerImpl,
    private val eventTracker: AnalyticsTracker,
    private val jsonParser: JsonParser,
    private val configRepository: ConfigRepository,
    private val installTracker: Lazy<InstallTracker>,
    private val deviceInfo: Lazy<DeviceInfo>,
) : AppObserver {

    override suspend fun onAppStart() {
        // The refresh is awaited first; if it throws, no install event is logged on this start.
        configRepository.refresh()
        val install = installTracker.get()
        // InstallTracker stores the install time when it is created, so a later process no longer
        // sees isFirstLaunch. If appController is not started in that first process, the install
        // is never reported.
        if (install.isFirstLaunch && appController.isStarted) {
            val device = deviceInfo.get()
            val data = mapOf(
                "installTime" to install.installTime,
                "apiLevel" to device.getApiLevel(),
                "model" to device.getModel(),
            )
            // The event data is the install time, API level and model, serialized as a Map.
            eventTracker.logEvent(AnalyticsEvent("app", "install", jsonParser.toJson(Map::class.java, data)))
        }
    }
}
