package com.ixtenix.felis.core.config.domain

/** Addresses of the backend services the remote config names; null where it names none. */
data class ServiceUrls(
    val pushNotificationProvider: String?,
)
