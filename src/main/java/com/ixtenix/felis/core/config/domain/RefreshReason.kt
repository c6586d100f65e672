package com.ixtenix.felis.core.config.domain

/** Why a new grid/config answer is asked for ahead of its schedule. */
enum class RefreshReason {
    /** The user picked another country in the options. */
    CountryChange,
}
