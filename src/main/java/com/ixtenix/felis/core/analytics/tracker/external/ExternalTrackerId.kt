package com.ixtenix.felis.core.analytics.tracker.external

/** Identifies a tracker of an outside analytics service by its service name. */
@JvmInline
value class ExternalTrackerId(val name: String)
