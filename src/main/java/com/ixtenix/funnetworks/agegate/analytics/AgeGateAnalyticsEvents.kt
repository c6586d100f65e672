/*
 * Defines two age-gate analytics events that share one group id. Each event maps its constructor
 * arguments onto fixed slots of AnalyticsEvent, with scale and sendToPuaOnly both set to true.
 */
package com.ixtenix.funnetworks.agegate.analytics

import com.ixtenix.felis.core.analytics.event.AnalyticsEvent

public object AgeGateAnalyticsEvents {

    /**
     * Both events use this group id, so they differ only in EID and in whether force is carried.
     */
    private const val GID_AGE_GATE = "app-features"

    public class SharingEnabledAnalyticsEvent(
        elapsedTime: Long,
        ageGatePassed: String,
        yearOfBirth: Long? = null,
        gridAgeThreshold: Long?,
        force: String?
    ) : AnalyticsEvent(
        GID = GID_AGE_GATE,
        EID = "sharing-enabled",
        customInt2 = elapsedTime,
        scale = true,
        customStr3 = ageGatePassed,
        customDouble1 = yearOfBirth,
        customDouble2 = gridAgeThreshold,
        userProperty1 = force,
        sendToPuaOnly = true
    )

    /**
     * Uses the same slot layout as SharingEnabledAnalyticsEvent but takes no force argument, so
     * userProperty1 is not passed.
     */
    public class SharingChangedAnalyticsEvent(
        elapsedTime: Long,
        ageGatePassed: String,
        yearOfBirth: Long? = null,
        gridAgeThreshold: Long?
    ) : AnalyticsEvent(
        GID = GID_AGE_GATE,
        EID = "sharing-changed",
        customInt2 = elapsedTime,
        scale = true,
        customStr3 = ageGatePassed,
        customDouble1 = yearOfBirth,
        customDouble2 = gridAgeThreshold,
        sendToPuaOnly = true
    )
}
