package stats

import services.AppServices

/** An adapter's statistics reporter, one per adapter; it keeps the engine's services for that. */
class AdStatsReporter(val appServices: AppServices)
