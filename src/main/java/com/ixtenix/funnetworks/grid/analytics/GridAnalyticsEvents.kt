package com.ixtenix.funnetworks.grid.analytics

import event.AnalyticsEvent

/** Analytics events of the grid. */
object GridAnalyticsEvents {

    /** Results of the grid's connectivity test: url, result and response time of each url, as a JSON array. */
    class ConnectivityAnalyticsEvent(results: String) : AnalyticsEvent("connectivty", "connectivity-test", results)
}
