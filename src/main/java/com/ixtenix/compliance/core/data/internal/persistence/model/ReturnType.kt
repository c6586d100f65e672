package com.ixtenix.compliance.core.data.internal.persistence.model

/** What a message of the compliance page reports (PreferenceCollectorData.rT). */
enum class ReturnType {
    /** The collector was answered; the message carries the payload to store. */
    SUCCESS,

    /** The collector could not be shown or answered; failReason says why. */
    FAILURE,

    /** The collector's screen is on display. */
    SCREEN_SHOWN,

    /** The user closed a preference screen. */
    SCREEN_CLOSED,

    /** The page was closed while the collection was going on. */
    CLOSED,
}
