package com.ixtenix.felis.core.config.domain

/** The ads part of the remote config: pacing of interstitials and rewarded videos (times in ms). */
data class Ads(
    val interstitial: Interstitial? = null,
    val rewarded: Rewarded? = null,
) {
    data class Interstitial(
        val transitions: List<Transition>? = null,
        /** The first this many sessions also wait [initialSessionDelay]. */
        val initialSessionCount: Int? = null,
        val initialSessionDelay: Long? = null,
        val loadIntervalAfterShow: Long? = null,
        val loadDelayAfterSessionStart: Long? = null,
        val loadIntervalAfterFullScreen: Long? = null,
        val showDelayAfterSessionStart: Long? = null,
        val showIntervalAfterFullScreen: Long? = null,
    )

    /** [interval]: the least time between two rewarded videos. */
    data class Rewarded(val interval: Long? = null)
}
