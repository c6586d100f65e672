package com.ixtenix.inventory.navidad.core.common.running

/** Requests ([SHOW], [HIDE], [BLOCK]) and states ([DISPLAYING], [HIDDEN], [BLOCKED]) of an ad container. */
enum class ContainerDisplayStates {
    SHOW,
    HIDE,
    BLOCK,
    DISPLAYING,
    HIDDEN,
    BLOCKED
}
