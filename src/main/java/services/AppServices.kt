package services

import app.EventBus

/** The engine's app-wide services. */
class AppServices(
    val consentProvider: ConsentProvider,
    val adProviderService: AdProviderService,
    val eventBus: EventBus = EventBus()
) {
    /** Registers the app-supplied ad providers; blocking, run off the main thread. */
    fun loadAdProviders() {
        adProviderService.load()
    }
}
